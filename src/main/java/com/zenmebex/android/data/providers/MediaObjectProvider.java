/*
 * Serves the media_objects table of a gathering. A single insert goes through the base replace and
 * calls notifyInserted only when a positive row id comes back. A bulk insert on the collection URI
 * replaces every row inside one SQLCipher transaction using an InsertHelper, so the batch is
 * committed as a whole.
 */
package com.zenmebex.android.data.providers;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.net.Uri;

import net.sqlcipher.DatabaseUtils;
import net.sqlcipher.database.SQLiteDatabase;

public class MediaObjectProvider extends AbstractProvider {

    public static String AUTHORITY = "com.alightsolutions.gd.events.MediaObjectProvider";

    public static UriMatcher URI_MATCHER;

    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI(AUTHORITY, "gatherings/#/media_objects", 1);
        URI_MATCHER.addURI(AUTHORITY, "gatherings/#/media_objects/#", 2);
    }

    public static Uri getContentUri(long gatheringId) {
        return Uri.parse("content://" + AUTHORITY + "/gatherings/" + gatheringId + "/media_objects");
    }

    public static Uri getContentUri(long gatheringId, long id) {
        return ContentUris.withAppendedId(getContentUri(gatheringId), id);
    }

    @Override
    UriMatcher getUriMatcher() {
        return URI_MATCHER;
    }

    @Override
    String getPrimaryTableName() {
        return "media_objects";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = getUriMatcher().match(uri);
        // A non-positive id means no row was written; the method then returns null and sends no
        // notification.
        long id = replace(match, uri, values);
        if (id > 0) {
            return notifyInserted(match, uri, id);
        }
        return null;
    }

    @Override
    int bulkInsert(int match, Uri uri, ContentValues[] values) {
        switch (match) {
            case 1:
                SQLiteDatabase database = getDatabase(getGatheringId(uri));
                // The helper prepares its statement for the table once and reuses it for every row
                // in the loop.
                DatabaseUtils.InsertHelper helper = new DatabaseUtils.InsertHelper(database, getPrimaryTableName());
                // One transaction keeps the batch atomic: if an exception escapes the loop,
                // setTransactionSuccessful is skipped and endTransaction rolls back every row.
                database.beginTransaction();
                try {
                    for (ContentValues value : values)
                        helper.replace(value);
                    database.setTransactionSuccessful();
                    // The result is the input length, so 3 values give 3. An empty array commits
                    // an empty transaction and returns 0.
                    return values.length;
                } finally {
                    // The finally block always ends the transaction before closing the helper, on
                    // both success and failure.
                    database.endTransaction();
                    helper.close();
                }
            default:
                throw new IllegalArgumentException("Unsupported URI for insertion: " + uri);
        }
    }

}
