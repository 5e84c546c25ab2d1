/*
 * Each subclass serves one table of a per-gathering database, and the gathering id in the URI
 * picks which database file a call reaches. Every public operation follows the same steps: match
 * the URI with the subclass's matcher, narrow the selection for row URIs, run against
 * getPrimaryTableName, and notify observers when something changed. Databases are opened on first
 * use and cached by gathering id. Subclasses can adjust behaviour by overriding the
 * package-private hooks insert, replace, notifyChange and notifyInserted, and can use
 * addDirtyAtCondition.
 */
package com.zenmebex.android.data.providers;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import net.sqlcipher.database.SQLiteDatabase;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of the gathering providers: each gathering has its own encrypted database file holding all
 * tables, and every URI carries the gathering id as its second path segment (gatherings/<id>/...).
 * Match 1 is a gathering's collection URI, match 2 one row of it, whose _id is the last segment.
 */
public abstract class AbstractProvider extends ContentProvider {

    /**
     * One fixed key, passed as the password when any gathering's database file is opened, so every
     * file is opened with this same value.
     */
    private static final String DATABASE_KEY = "zenmebex-gathering";

    /**
     * These statements run in order, inside one transaction, only while a file reports version 0,
     * so every gathering file gets every table whichever provider opens it first. Editing a
     * statement has no effect on files already at version 1.
     */
    private static final String[] SCHEMA = {
            "CREATE TABLE events (_id INTEGER PRIMARY KEY, name TEXT)",
            "CREATE TABLE videos (_id INTEGER PRIMARY KEY, name TEXT)",
            "CREATE TABLE pages (_id INTEGER PRIMARY KEY, name TEXT)",
            "CREATE TABLE media_objects (_id INTEGER PRIMARY KEY, name TEXT)",
            "CREATE TABLE social_objects (_id INTEGER PRIMARY KEY, kind TEXT, name TEXT)",
            "CREATE TABLE likes (_id INTEGER PRIMARY KEY, entity_id INTEGER, kind TEXT, removed_at INTEGER, dirty_at INTEGER)",
            "CREATE TABLE tracks (_id INTEGER PRIMARY KEY, track_id INTEGER, name TEXT, color TEXT, position INTEGER)",
            "CREATE TABLE events_surveys (_id INTEGER PRIMARY KEY, event_id INTEGER, survey_id INTEGER)",
            "CREATE TABLE events_tracks (_id INTEGER PRIMARY KEY, event_id INTEGER, track_id INTEGER)",
            "CREATE TABLE meetings_surveys (_id INTEGER PRIMARY KEY, meeting_id INTEGER, survey_id INTEGER)",
            "CREATE TABLE videos_terms (_id INTEGER PRIMARY KEY, video_id INTEGER, term TEXT)",
    };

    /**
     * Only read and written inside synchronized getDatabase; nothing in this class closes or
     * removes an entry.
     */
    private final Map<Long, SQLiteDatabase> databases = new HashMap<>();

    /**
     * Must map a gathering's collection URI to 1 and a row URI to 2; any other code, including
     * NO_MATCH, makes narrowSelection or getInsertionDatabase throw.
     */
    abstract UriMatcher getUriMatcher();

    abstract String getPrimaryTableName();

    @Override
    public boolean onCreate() {
        // Runs before any CRUD call on the provider, so the libraries are loaded before
        // getDatabase first opens a file.
        SQLiteDatabase.loadLibs(getContext());
        return true;
    }

    long getGatheringId(Uri uri) {
        return Long.parseLong(uri.getPathSegments().get(1));
    }

    /**
     * Synchronized so that two threads cannot both open the same file, run the schema twice and
     * cache two handles.
     */
    synchronized SQLiteDatabase getDatabase(long gatheringId) {
        SQLiteDatabase database = databases.get(gatheringId);
        if (database == null) {
            File file = getContext().getDatabasePath("gathering_" + gatheringId + ".db");
            // Creates the databases directory in case it does not exist yet on first use, so
            // opening the file can succeed.
            file.getParentFile().mkdirs();
            database = SQLiteDatabase.openOrCreateDatabase(file.getPath(), DATABASE_KEY, null);
            // Version 0 marks a new file. Because setVersion(1) is inside the same transaction as
            // the schema, a failure partway leaves version 0 and no tables, and the next open runs
            // the schema again.
            if (database.getVersion() == 0) {
                database.beginTransaction();
                try {
                    for (String statement : SCHEMA) {
                        database.execSQL(statement);
                    }
                    database.setVersion(1);
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
            }
            // Only reached after the schema succeeded; if it throws, nothing is cached.
            databases.put(gatheringId, database);
        }
        return database;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = getUriMatcher().match(uri);
        // Runs before the database is opened, so an unknown URI throws without creating a file.
        String where = narrowSelection(match, uri, selection);
        Cursor cursor = getDatabase(getGatheringId(uri)).query(getPrimaryTableName(), projection, where,
                narrowSelectionArgs(match, uri, selectionArgs), null, null, sortOrder);
        cursor.setNotificationUri(getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = getUriMatcher().match(uri);
        long id = insert(match, uri, values);
        // SQLiteDatabase.insert returns -1 on failure, so in that case null comes back and nothing
        // is notified.
        if (id > 0) {
            return notifyInserted(match, uri, id);
        }
        return null;
    }

    long insert(int match, Uri uri, ContentValues values) {
        return getInsertionDatabase(match, uri).insert(getPrimaryTableName(), null, values);
    }

    /**
     * Routes like insert, but with INSERT OR REPLACE, so a row whose _id already exists is
     * overwritten instead of failing.
     */
    long replace(int match, Uri uri, ContentValues values) {
        return getInsertionDatabase(match, uri).replace(getPrimaryTableName(), null, values);
    }

    private SQLiteDatabase getInsertionDatabase(int match, Uri uri) {
        // Inserts only into a collection URI; a row URI (match 2) is refused before any database
        // is touched.
        if (match != 1) {
            throw new IllegalArgumentException("Unsupported URI for insertion: " + uri);
        }
        return getDatabase(getGatheringId(uri));
    }

    Uri notifyInserted(int match, Uri uri, long id) {
        notifyChange(match, uri);
        // For example, .../gatherings/1/events with id 10 gives .../gatherings/1/events/10.
        return ContentUris.withAppendedId(uri, id);
    }

    void notifyChange(int match, Uri uri) {
        // The base class notifies only the URI it is given; overriding this hook is how a subclass
        // adds further URIs.
        getContentResolver().notifyChange(uri, null);
    }

    ContentResolver getContentResolver() {
        return getContext().getContentResolver();
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        int match = getUriMatcher().match(uri);
        int count = bulkInsert(match, uri, values);
        // Sends one notification for the whole batch, and only if at least one row was inserted.
        if (count > 0) {
            notifyChange(match, uri);
        }
        return count;
    }

    int bulkInsert(int match, Uri uri, ContentValues[] values) {
        // The match check runs before the transaction begins, so a row URI throws with no
        // transaction open.
        SQLiteDatabase database = getInsertionDatabase(match, uri);
        int count = 0;
        database.beginTransaction();
        try {
            for (ContentValues value : values) {
                // Goes through the insert hook so that a subclass's override applies to each row.
                // A row returning -1 is skipped and not counted, without ending the batch.
                if (insert(match, uri, value) > 0) {
                    count++;
                }
            }
            // Reached only if no row threw; otherwise endTransaction rolls back every row of the
            // batch.
            database.setTransactionSuccessful();
            return count;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = getUriMatcher().match(uri);
        String where = narrowSelection(match, uri, selection);
        int count = getDatabase(getGatheringId(uri)).update(getPrimaryTableName(), values, where,
                narrowSelectionArgs(match, uri, selectionArgs));
        if (count > 0) {
            notifyChange(match, uri);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = getUriMatcher().match(uri);
        String where = narrowSelection(match, uri, selection);
        int count = getDatabase(getGatheringId(uri)).delete(getPrimaryTableName(), where,
                narrowSelectionArgs(match, uri, selectionArgs));
        if (count > 0) {
            notifyChange(match, uri);
        }
        return count;
    }

    /** Narrows a selection to the rows with no pending local change. */
    String addDirtyAtCondition(String selection) {
        // For example "kind = ?" becomes "dirty_at IS NULL AND (kind = ?)"; the parentheses stop
        // an OR in the caller's selection from escaping the dirty_at condition.
        return TextUtils.isEmpty(selection) ? "dirty_at IS NULL" : "dirty_at IS NULL AND (" + selection + ")";
    }

    /** Match 1 keeps the caller's selection, match 2 narrows it to the row by _id = ?. */
    private static String narrowSelection(int match, Uri uri, String selection) {
        switch (match) {
            case 1:
                return selection;
            case 2:
                // For example "a = ? OR b = ?" becomes "(a = ? OR b = ?) AND _id = ?", so the row
                // id limits both alternatives.
                return TextUtils.isEmpty(selection) ? "_id = ?" : "(" + selection + ") AND _id = ?";
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    /** The caller's arguments, followed by the row's _id for match 2. */
    private static String[] narrowSelectionArgs(int match, Uri uri, String[] selectionArgs) {
        if (match != 2) {
            return selectionArgs;
        }
        // The _id argument must come last because its placeholder is last. For example ["x"] on
        // .../events/10 gives ["x", "10"], and null args give ["10"].
        String[] args = selectionArgs == null ? new String[1] : Arrays.copyOf(selectionArgs, selectionArgs.length + 1);
        args[args.length - 1] = uri.getLastPathSegment();
        return args;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }
}
