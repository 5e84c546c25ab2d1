/*
 * Maps gatherings/<id>/meetings_surveys URIs, with or without a row id, to the meetings_surveys
 * table. Queries, inserts and notifications are left to the base provider.
 */
package com.zenmebex.android.data.providers;

import android.content.UriMatcher;
import android.net.Uri;

public final class MeetingSurveyProvider extends AbstractProvider {

    public static String AUTHORITY = "com.alightsolutions.gd.events.MeetingSurveyProvider";

    public static UriMatcher URI_MATCHER;

    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI(AUTHORITY, "gatherings/#/meetings_surveys", 1);
        // Code 2 expects a trailing numeric row id, which callers must append to getContentUri's
        // result themselves.
        URI_MATCHER.addURI(AUTHORITY, "gatherings/#/meetings_surveys/#", 2);
    }

    public static Uri getContentUri(long gatheringId) {
        return Uri.parse("content://" + AUTHORITY + "/gatherings/" + gatheringId + "/meetings_surveys");
    }

    @Override
    UriMatcher getUriMatcher() {
        return URI_MATCHER;
    }

    @Override
    String getPrimaryTableName() {
        return "meetings_surveys";
    }

}
