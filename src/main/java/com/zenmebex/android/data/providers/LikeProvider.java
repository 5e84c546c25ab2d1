/*
 * Serves the likes table of each gathering, with collection and single-row URIs. Inserts use
 * SQLite replace, so a row that clashes with a unique constraint overwrites the old one instead of
 * failing. Deletes pass the selection through addDirtyAtCondition before the base provider runs
 * them.
 */
package com.zenmebex.android.data.providers;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.net.Uri;

public class LikeProvider extends AbstractProvider {

    public static String AUTHORITY = "com.alightsolutions.gd.events.LikeProvider";

    public static UriMatcher URI_MATCHER;

    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI(AUTHORITY, "gatherings/#/likes", 1);
        // Code 2 addresses one like by its row id, and getContentUri(gatheringId, id) builds that
        // URI.
        URI_MATCHER.addURI(AUTHORITY, "gatherings/#/likes/#", 2);
    }

    public static Uri getContentUri(long gatheringId) {
        return Uri.parse("content://" + AUTHORITY + "/gatherings/" + gatheringId + "/likes");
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
        return "likes";
    }

    @Override
    long insert(int match, Uri uri, ContentValues values) {
        switch (match) {
            case 1:
                // Only the collection URI (code 1) accepts inserts. replace returns the new row
                // id, or -1 on error.
                return getDatabase(getGatheringId(uri)).replace(getPrimaryTableName(), null, values);
            default:
                throw new IllegalArgumentException("Unsupported URI for insertion: " + uri);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The caller's selection is combined with an extra condition from addDirtyAtCondition
        // before the base delete runs.
        selection = addDirtyAtCondition(selection);
        return super.delete(uri, selection, selectionArgs);
    }

}
