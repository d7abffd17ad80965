/*
 * Creates the mapcache table, which keys a JSON text and a created_at integer by domain; IF NOT
 * EXISTS lets repeat calls pass harmlessly.
 */
package jp.co.weltalin.approach.cache;

import android.database.sqlite.SQLiteDatabase;

public class CacheSchema {
    private static final Object lock = new Object();

    public static void createTables(SQLiteDatabase db) {
        synchronized (lock) {
            db.execSQL("CREATE TABLE IF NOT EXISTS mapcache ("
                    + "domain TEXT PRIMARY KEY,"
                    + "json TEXT,"
                    + "created_at INTEGER "
                    + ")");
        }
    }
}
