/*
 * Serves the social_objects table of each gathering and supplies ready-made projection columns
 * that report whether an object is liked. A single insert uses the base replace and sends a
 * notification only for a positive id. A bulk insert on the collection URI replaces all rows in
 * one SQLCipher transaction, so the batch commits together.
 */
package com.zenmebex.android.data.providers;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.net.Uri;
import android.provider.BaseColumns;

import net.sqlcipher.DatabaseUtils;
import net.sqlcipher.database.SQLiteDatabase;

public class SocialObjectProvider extends AbstractProvider {

    public interface Columns extends BaseColumns {
        /**
         * This correlated subquery yields the object's id when a likes row with the same entity_id
         * and kind exists with no removed_at, and NULL otherwise. It refers to social_objects by
         * name, so it only works in a query whose FROM clause includes that table.
         */
        String LIKED = "(SELECT entity_id FROM likes WHERE likes.removed_at IS NULL AND likes.entity_id = social_objects._id AND likes.kind = social_objects.kind LIMIT 1) AS liked";
        /**
         * Gives every row liked = 0 without reading the likes table, while keeping the same column
         * name as LIKED.
         */
        String NOT_LIKED = "0 AS liked";
    }

    public static String AUTHORITY = "com.alightsolutions.gd.events.SocialObjectProvider";

    public static UriMatcher URI_MATCHER;

    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI(AUTHORITY, "gatherings/#/social_objects", 1);
        URI_MATCHER.addURI(AUTHORITY, "gatherings/#/social_objects/#", 2);
    }

    public static Uri getContentUri(long gatheringId) {
        return Uri.parse("content://" + AUTHORITY + "/gatherings/" + gatheringId + "/social_objects");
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
        return "social_objects";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = getUriMatcher().match(uri);
        // A row id of 0 or less means nothing was written, so the method returns null and sends no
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
                DatabaseUtils.InsertHelper helper = new DatabaseUtils.InsertHelper(database, getPrimaryTableName());
                // If an exception escapes the loop, setTransactionSuccessful is skipped and
                // endTransaction rolls back every row in the batch.
                database.beginTransaction();
                try {
                    for (ContentValues value : values)
                        helper.replace(value);
                    database.setTransactionSuccessful();
                    // The result is the input count, so 5 values give 5.
                    return values.length;
                } finally {
                    database.endTransaction();
                    // The helper is closed after the transaction ends, whether the batch succeeded
                    // or failed.
                    helper.close();
                }
            default:
                throw new IllegalArgumentException("Unsupported URI for insertion: " + uri);
        }
    }
}
