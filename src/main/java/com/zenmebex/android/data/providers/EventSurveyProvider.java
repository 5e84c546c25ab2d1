/*
 * Exposes the events_surveys table of one gathering through content URIs of the form
 * gatherings/<id>/events_surveys, optionally followed by a row id. After each change it also
 * notifies the EventProvider URI for the same gathering, so observers of events learn about survey
 * changes.
 */
package com.zenmebex.android.data.providers;

import android.content.UriMatcher;
import android.net.Uri;

public final class EventSurveyProvider extends AbstractProvider {

    public static String AUTHORITY = "com.alightsolutions.gd.events.EventSurveyProvider";

    public static UriMatcher URI_MATCHER;

    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        // Match code 1 is the whole collection for a gathering, and code 2 adds a numeric row id
        // after it.
        URI_MATCHER.addURI(AUTHORITY, "gatherings/#/events_surveys", 1);
        URI_MATCHER.addURI(AUTHORITY, "gatherings/#/events_surveys/#", 2);
    }

    public static Uri getContentUri(long gatheringId) {
        return Uri.parse("content://" + AUTHORITY + "/gatherings/" + gatheringId + "/events_surveys");
    }

    @Override
    UriMatcher getUriMatcher() {
        return URI_MATCHER;
    }

    @Override
    String getPrimaryTableName() {
        return "events_surveys";
    }

    @Override
    void notifyChange(int match, Uri uri) {
        super.notifyChange(match, uri);
        // This runs after the base notification. getGatheringId derives the gathering from the
        // changed URI, so a change at .../gatherings/7/events_surveys/3 also notifies
        // EventProvider's URI for gathering 7.
        getContentResolver().notifyChange(EventProvider.getContentUri(getGatheringId(uri)), null);
    }
}
