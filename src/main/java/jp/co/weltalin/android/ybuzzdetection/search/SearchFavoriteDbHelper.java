/*
 * Single shared SQLite helper for the "SearchFavorite" database at schema version 3, which holds
 * the tables table_favorite_push and table_rail_favorite_push. Creation and every upgrade both run
 * createTables. Its CREATE TABLE IF NOT EXISTS statements add any missing table inside one
 * transaction and leave existing tables and rows alone.
 */
package jp.co.weltalin.android.ybuzzdetection.search;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * お気に入りテーブルを管理するDBヘルパー
 */

public class SearchFavoriteDbHelper extends SQLiteOpenHelper {

    /**
     * Kept for the life of the process; getInstance is synchronized, so only one helper is ever
     * built.
     */
    private static SearchFavoriteDbHelper instance;

    private SearchFavoriteDbHelper(Context context) {
        // Takes the application context, so the long-lived singleton holds no activity.
        super(context.getApplicationContext(), "SearchFavorite", null, 3);
    }

    public static synchronized SearchFavoriteDbHelper getInstance(Context context) {
        if(instance == null) {
            instance = new SearchFavoriteDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    public void createTables(SQLiteDatabase db) {
        db.beginTransaction();
        try {

            db.execSQL(
                    "CREATE TABLE IF NOT EXISTS table_favorite_push (" +
                            "_id INTEGER PRIMARY KEY," +
                            "query TEXT NOT NULL," +
                            "results_available INTEGER NOT NULL," +
                            "notification_type INTEGER NOT NULL," +
                            "search_type INTEGER NOT NULL," +
                            "active INTEGER NOT NULL," +
                            "timestamp INTEGER NOT NULL," +
                            "created INTEGER NOT NULL" +
                            ") "
            );
            db.execSQL(
                    "CREATE TABLE IF NOT EXISTS table_rail_favorite_push (" +
                            "_id INTEGER PRIMARY KEY," +
                            "rail_name TEXT NOT NULL," +
                            "rail_area_code TEXT NOT NULL," +
                            "company_code TEXT NOT NULL," +
                            "rail_code TEXT NOT NULL," +
                            "rail_range_code TEXT NOT NULL," +
                            "created INTEGER　NOT NULL　" +
                            ")"
            );

            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading only adds tables that do not exist; columns of an existing table are not
        // altered.
        createTables(db);
    }
}
