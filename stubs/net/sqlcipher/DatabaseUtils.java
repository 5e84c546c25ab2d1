/*
 * Stand-in for SQLCipher for Android's net.sqlcipher.DatabaseUtils: only InsertHelper, with the
 * members that the providers call, handed on to android.database.DatabaseUtils.InsertHelper.
 */
package net.sqlcipher;

import android.content.ContentValues;

import net.sqlcipher.database.SQLiteDatabase;

public class DatabaseUtils {

    @SuppressWarnings("deprecation")
    public static class InsertHelper {

        private final android.database.DatabaseUtils.InsertHelper helper;

        public InsertHelper(SQLiteDatabase database, String tableName) {
            helper = new android.database.DatabaseUtils.InsertHelper(database.getAndroidDatabase(), tableName);
        }

        public long replace(ContentValues values) {
            return helper.replace(values);
        }

        public void close() {
            helper.close();
        }
    }
}
