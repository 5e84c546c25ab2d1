/*
 * Exercises every gathering provider through the application's ContentResolver under Robolectric.
 * The checks cover row-URI narrowing, the separation between gatherings, replace-on-insert, bulk
 * inserts that roll back as a whole, the dirty_at filter on like deletes, the computed liked
 * columns, qualified track columns, and the order of change notifications. The small helpers build
 * string-valued ContentValues and read one cell or a row count, closing each cursor.
 */
package com.zenmebex.android.data.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.LongFunction;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Arguments alternate key and value, and every value is put as a string; an odd count throws
     * ArrayIndexOutOfBoundsException.
     */
    private static ContentValues values(String... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put(pairs[i], pairs[i + 1]);
        }
        return values;
    }

    private String column(Uri uri, String[] projection, int row, int column) {
        // Sorting by _id keeps row positions stable, so row 0 is always the lowest _id.
        try (Cursor cursor = resolver.query(uri, projection, null, null, "_id")) {
            cursor.moveToPosition(row);
            return cursor.getString(column);
        }
    }

    private int count(Uri uri) {
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void rowsAreReadUpdatedAndDeletedByRowUriWithinTheirGathering() {
        List<LongFunction<Uri>> collections = List.of(EventProvider::getContentUri, VideoProvider::getContentUri,
                EventSurveyProvider::getContentUri, MeetingSurveyProvider::getContentUri, PageProvider::getContentUri);
        // Matched to collections by index: events, videos and pages use name, and the two survey
        // links use survey_id.
        String[] columns = {"name", "name", "survey_id", "survey_id", "name"};
        for (int i = 0; i < columns.length; i++) {
            LongFunction<Uri> collection = collections.get(i);
            Uri uri = collection.apply(1);
            // An explicit _id of 10 makes the returned row URI end in /10.
            Uri first = resolver.insert(uri, values("_id", "10", columns[i], "1"));
            resolver.insert(uri, values("_id", "20", columns[i], "2"));
            assertEquals(2, count(uri));
            assertEquals("10", column(first, null, 0, 0));
            assertEquals(1, count(first));
            assertEquals(1, resolver.update(first, values(columns[i], "3"), null, null));
            assertEquals("3", column(uri, new String[] {columns[i]}, 0, 0));
            assertEquals("2", column(uri, new String[] {columns[i]}, 1, 0));
            assertEquals(1, resolver.delete(first, null, null));
            assertEquals("20", column(uri, null, 0, 0));
            // Gathering 2 is a separate database file, so it sees none of gathering 1's rows.
            assertEquals(0, count(collection.apply(2)));
        }
    }

    @Test
    public void eventTracksAndVideoTermsRefuseRowUris() {
        for (Uri uri : new Uri[] {EventTrackProvider.getContentUri(1), VideoTermProvider.getContentUri(1)}) {
            resolver.insert(uri, values("_id", "5"));
            assertEquals(1, count(uri));
            // The insert on the collection works, but the row URI makes the query throw
            // IllegalArgumentException.
            assertThrows(IllegalArgumentException.class, () -> count(ContentUris.withAppendedId(uri, 5)));
        }
    }

    @Test
    public void likesAreReplacedAndOnlyCleanOnesDeleted() {
        Uri likes = LikeProvider.getContentUri(1);
        resolver.insert(likes, values("_id", "1", "kind", "post"));
        // The second insert with the same _id replaces the first instead of failing, so the count
        // stays at 1 and kind becomes photo.
        resolver.insert(likes, values("_id", "1", "kind", "photo"));
        assertEquals(1, count(likes));
        assertEquals("photo", column(likes, new String[] {"kind"}, 0, 0));
        assertThrows(IllegalArgumentException.class, () -> resolver.insert(LikeProvider.getContentUri(1, 1), values("kind", "post")));
        resolver.insert(likes, values("_id", "2", "dirty_at", "100"));
        // Row 2 has dirty_at set, so a selection matching both rows deletes only row 1.
        assertEquals(1, resolver.delete(likes, "_id = ? OR _id = ?", new String[] {"1", "2"}));
        assertEquals("2", column(likes, null, 0, 0));
    }

    @Test
    public void objectsAreReplacedAndBulkInsertedInOneTransaction() {
        for (Uri uri : new Uri[] {MediaObjectProvider.getContentUri(1), SocialObjectProvider.getContentUri(1)}) {
            assertEquals(ContentUris.withAppendedId(uri, 7), resolver.insert(uri, values("_id", "7", "name", "a")));
            resolver.insert(uri, values("_id", "7", "name", "b"));
            assertEquals("b", column(uri, new String[] {"name"}, 0, 0));
            // Three new rows plus the existing _id 7 make four.
            assertEquals(3, resolver.bulkInsert(uri, new ContentValues[] {values("_id", "1"), values("_id", "2"), values("_id", "3")}));
            assertEquals(4, count(uri));
            // The unknown column makes the batch throw, so _id 8 is rolled back too and the count
            // stays at 4.
            assertThrows(IllegalArgumentException.class,
                    () -> resolver.bulkInsert(uri, new ContentValues[] {values("_id", "8"), values("unknown", "x")}));
            assertEquals(4, count(uri));
        }
    }

    @Test
    public void socialObjectsAreLikedOnlyByAnUnremovedLikeOfTheirKind() {
        Uri objects = SocialObjectProvider.getContentUri(3);
        for (String id : new String[] {"1", "2", "3"}) {
            resolver.insert(objects, values("_id", id, "kind", "post"));
        }
        Uri likes = LikeProvider.getContentUri(3);
        // Like 1 is active and has the same kind, so LIKED is "1". Like 2 has removed_at set and
        // like 3 has kind photo, not post, so both give null.
        resolver.insert(likes, values("entity_id", "1", "kind", "post"));
        resolver.insert(likes, values("entity_id", "2", "kind", "post", "removed_at", "5"));
        resolver.insert(likes, values("entity_id", "3", "kind", "photo"));
        String[] liked = {SocialObjectProvider.Columns._ID, SocialObjectProvider.Columns.LIKED};
        assertEquals("1", column(objects, liked, 0, 1));
        assertNull(column(objects, liked, 1, 1));
        assertNull(column(objects, liked, 2, 1));
        assertEquals("0", column(objects, new String[] {SocialObjectProvider.Columns.NOT_LIKED}, 0, 0));
    }

    @Test
    public void tracksAreSelectedAndOrderedByQualifiedColumns() {
        Uri tracks = TrackProvider.getContentUri(1);
        // Rows are inserted out of position order; filtering on track_id 9 and ordering by
        // position gives two rows, with "a" (position 1) first.
        resolver.insert(tracks, values("track_id", "9", "name", "b", "position", "2"));
        resolver.insert(tracks, values("track_id", "9", "name", "a", "position", "1"));
        resolver.insert(tracks, values("track_id", "8", "name", "c", "position", "0"));
        String[] projection = {TrackProvider.Columns._ID, TrackProvider.Columns.NAME};
        try (Cursor cursor = resolver.query(tracks, projection, TrackProvider.Columns.TRACK_ID + " = ?",
                new String[] {"9"}, TrackProvider.Columns.POSITION)) {
            assertEquals(2, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("a", cursor.getString(1));
        }
    }

    @Test
    public void linkedTablesNotifyTheirEventsAndVideos() {
        Uri surveys = EventSurveyProvider.getContentUri(1);
        Uri events = EventProvider.getContentUri(1);
        Uri row = resolver.insert(surveys, values("survey_id", "1"));
        resolver.update(row, values("survey_id", "2"), null, null);
        resolver.delete(row, null, null);
        Uri eventTracks = EventTrackProvider.getContentUri(1);
        resolver.insert(eventTracks, values("track_id", "1"));
        Uri terms = VideoTermProvider.getContentUri(1);
        resolver.insert(terms, values("term", "x"));
        List<Uri> notified = shadowOf(resolver).getNotifiedUris().stream().map(n -> n.uri).collect(Collectors.toList());
        // Each survey-link change notifies the URI it was given (the collection for the insert,
        // the row for update and delete), then the events collection. Event tracks also notify
        // events, and video terms notify videos.
        assertEquals(List.of(surveys, events, row, events, row, events, eventTracks, events, terms, VideoProvider.getContentUri(1)),
                notified);
    }
}
