/*
 * Serves the tracks table of each gathering and defines column names qualified with the table
 * name. The qualified names stay unambiguous when tracks is joined with other tables in a query.
 */
package com.zenmebex.android.data.providers;

import android.content.UriMatcher;
import android.net.Uri;
import android.provider.BaseColumns;

public class TrackProvider extends AbstractProvider {

    public interface Columns extends BaseColumns {
        String NAME = "tracks.name";
        String COLOR = "tracks.color";
        /**
         * This hides BaseColumns._ID with a qualified form, so TrackProvider.Columns._ID is
         * "tracks._id" and not plain "_id".
         */
        String _ID = "tracks._id";
        String TRACK_ID = "tracks.track_id";
        String POSITION = "tracks.position";
    }

    public static String AUTHORITY = "com.alightsolutions.gd.events.TrackProvider";

    public static UriMatcher URI_MATCHER;

    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI(AUTHORITY, "gatherings/#/tracks", 1);
        // Code 2 addresses a single track by its row id.
        URI_MATCHER.addURI(AUTHORITY, "gatherings/#/tracks/#", 2);
    }

    public static Uri getContentUri(long gatheringId) {
        return Uri.parse("content://" + AUTHORITY + "/gatherings/" + gatheringId + "/tracks");
    }

    @Override
    UriMatcher getUriMatcher() {
        return URI_MATCHER;
    }

    @Override
    String getPrimaryTableName() {
        return "tracks";
    }

}
