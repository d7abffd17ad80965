/*
 * Shares one SQLite helper for "approach.db" at schema version 1 across the process, and creates
 * its tables through CacheSchema the first time the database is opened.
 */
package jp.co.weltalin.approach.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CacheHelper extends SQLiteOpenHelper {

    private static CacheHelper instance = null;
    private static final Object lock = new Object();

    private CacheHelper(Context context) {
        // The application context is kept, so the shared instance does not hold on to the context
        // of whichever caller came first.
        super(context.getApplicationContext(), "approach.db", null, 1);
    }

    public static CacheHelper getInstance(Context context) {
        // The null check and the creation happen under one lock, so two threads cannot each build
        // a helper.
        synchronized (lock) {
            if (instance == null) {
                instance = new CacheHelper(context);
            }
            return instance;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        CacheSchema.createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        throw new UnsupportedOperationException();
    }
}
