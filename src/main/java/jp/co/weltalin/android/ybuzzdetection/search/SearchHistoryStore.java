/*
 * Singleton wrapper around the "SearchHistory" SQLite database, whose searchhistory table stores
 * unique query strings with a timestamp. The nested helper creates the table on first open, and on
 * upgrade it drops and recreates the table, losing existing rows. Row operations target one _id,
 * optionally narrowed by an extra selection, and queries default to newest-first order.
 */
package jp.co.weltalin.android.ybuzzdetection.search;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.text.TextUtils;

/**
 * 検索キーワード履歴の保存処理
 */
class SearchHistoryStore {

    private static SearchHistoryStore instance;
    private SearchHistoryOpenHelper helper;

    private static class SearchHistoryOpenHelper extends SQLiteOpenHelper {
        SearchHistoryOpenHelper(Context context) {
            super(context, "SearchHistory", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            ensureHistoryTable(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            dropHistoryTable(db);
            ensureHistoryTable(db);
        }
    }

    private static void createHistoryTable(SQLiteDatabase db) {
        // Has no IF NOT EXISTS, so running it while the table exists throws an SQLException.
        db.execSQL("CREATE TABLE searchhistory (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "query TEXT NOT NULL UNIQUE," +
                "timestamp INTEGER NOT NULL" +
                ");");
    }

    private static void dropHistoryTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS searchhistory");
    }

    static void ensureHistoryTable(SQLiteDatabase db) {
        createHistoryTable(db);
    }

    public static synchronized SearchHistoryStore getInstance(Context context) {
        if (instance == null) {
            instance = new SearchHistoryStore(context.getApplicationContext());
        }
        return instance;
    }

    void createSchema() {
        SQLiteDatabase db = helper.getWritableDatabase();
        createHistoryTable(db);
    }

    int deleteById(long id, String selection, String[] selectionArgs) {
        // For id 5 and selection "query=?", this builds "_id=5 AND (query=?)"; with an empty
        // selection only "_id=5" is used. Returns the number of rows deleted.
        String where = "_id=" + id + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : "");
        return helper.getWritableDatabase().delete("searchhistory", where, selectionArgs);
    }

    void dropSchema() {
        SQLiteDatabase db = helper.getWritableDatabase();
        dropHistoryTable(db);
    }

    long insertEntry(ContentValues values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        long rowId = db.insert("searchhistory", "", values);
        // insert returns -1 on failure, for example for a query already stored under the UNIQUE
        // constraint, and that case becomes an exception instead of a return value.
        if (rowId > 0) {
            return rowId;
        }

        throw new SQLiteException("Failed to insert");
    }

    Cursor queryHistory(
            String[] projection, String selection, String[] selectionArgs, String orderBy, String maxResults) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("searchhistory");
        // Without an explicit order, rows come newest first by timestamp; maxResults is passed as
        // the SQL LIMIT text, for example "10".
        if (TextUtils.isEmpty(orderBy)) {
            orderBy = "timestamp desc";
        }
        return qb.query(helper.getReadableDatabase(),
                projection, selection, selectionArgs, null, null, orderBy, maxResults);
    }

    int updateById(long id, ContentValues values, String selection, String[] selectionArgs) {
        // Uses the same _id-plus-selection filter as deleteById and returns the number of rows
        // updated.
        String where = "_id=" + id + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : "");
        return helper.getWritableDatabase().update("searchhistory", values, where, selectionArgs);
    }

    private SearchHistoryStore(Context context) {
        helper = new SearchHistoryOpenHelper(context);
    }
}
