/*
 * Inserts one event, one social object with _id 7, and a like pointing at that object, all in
 * gathering 42, then prints the events cursor and the social objects cursor with their liked
 * column.
 */
package com.zenmebex.android.data.providers;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the providers in Robolectric as the app does: fills one gathering through a ContentResolver
 * and prints what the providers give back. Run it with: mvn -B -ntp test -Dtest=ProvidersExample
 */
@RunWith(RobolectricTestRunner.class)
public class ProvidersExample {

    @Test
    public void fillAndReadAGathering() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues event = new ContentValues();
        event.put("name", "Opening keynote");
        System.out.println("Inserted " + resolver.insert(EventProvider.getContentUri(42), event));
        ContentValues post = new ContentValues();
        // The _id is fixed at 7 so that the like below can refer to this object through entity_id,
        // using the same kind.
        post.put("_id", 7);
        post.put("kind", "post");
        post.put("name", "Welcome!");
        resolver.insert(SocialObjectProvider.getContentUri(42), post);
        ContentValues like = new ContentValues();
        like.put("entity_id", 7);
        like.put("kind", "post");
        resolver.insert(LikeProvider.getContentUri(42), like);

        // LIKED is computed from the like inserted just above, so this object's row shows it.
        String[] projection = {SocialObjectProvider.Columns._ID, "name", SocialObjectProvider.Columns.LIKED};
        for (Cursor cursor : new Cursor[] {resolver.query(EventProvider.getContentUri(42), null, null, null, null),
                resolver.query(SocialObjectProvider.getContentUri(42), projection, null, null, null)}) {
            System.out.print(DatabaseUtils.dumpCursorToString(cursor));
            // Each cursor is closed right after it is dumped.
            cursor.close();
        }
    }
}
