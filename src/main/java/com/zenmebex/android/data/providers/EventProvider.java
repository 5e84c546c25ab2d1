package com.zenmebex.android.data.providers;

import android.content.UriMatcher;
import android.net.Uri;

/**
 * Content provider for the events of one gathering; the providers of its linked tables notify its
 * collection URI too.
 */
public final class EventProvider extends AbstractProvider {

    /**
     * Resolver calls reach this provider only under this authority, so it has to equal the one it
     * is registered with.
     */
    public static String AUTHORITY = "com.alightsolutions.gd.events.EventProvider";

    public static UriMatcher URI_MATCHER;

    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        // # matches digits only, so a non-numeric id never matches.
        URI_MATCHER.addURI(AUTHORITY, "gatherings/#/events", 1);
        URI_MATCHER.addURI(AUTHORITY, "gatherings/#/events/#", 2);
    }

    public static Uri getContentUri(long gatheringId) {
        return Uri.parse("content://" + AUTHORITY + "/gatherings/" + gatheringId + "/events");
    }

    @Override
    UriMatcher getUriMatcher() {
        return URI_MATCHER;
    }

    @Override
    String getPrimaryTableName() {
        return "events";
    }

}
