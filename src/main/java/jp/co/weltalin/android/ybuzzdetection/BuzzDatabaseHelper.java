/*
 * SQLite helper for the ybuzz.db database, which holds buzz topic lists with their headers and
 * ascending queries, popular-post and media caches, and two thumbnail image caches stored as
 * blobs. onCreate builds all seven tables in one transaction. onUpgrade runs on any version
 * change, drops every listed table, including two that onCreate does not create, and then calls
 * onCreate, so cached data is discarded rather than migrated. A single instance is shared through
 * getInstance.
 */
package jp.co.weltalin.android.ybuzzdetection;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BuzzDatabaseHelper extends SQLiteOpenHelper {

    private final static String DB_NAME = "ybuzz.db";

    // todo: 変更があった場合は上げる
    private final static int DB_VERSION = 30;
    /**
     * Held statically and built from the application context, so no activity is kept alive by it.
     */
    private static BuzzDatabaseHelper instance;

    /**
     * シングルトンインスタンスを取得します。
     */
    public static synchronized BuzzDatabaseHelper getInstance(final Context context) {
        // synchronized stops two threads from creating separate helpers for the same database
        // file.
        if (instance == null) {
            instance = new BuzzDatabaseHelper(context);
        }
        return instance;
    }

    /**
     * コンストラクタ
     *
     * @param ctx コンテキスト（アプリケーションコンテキストを使用します）
     */
    private BuzzDatabaseHelper(Context ctx) {
        // The null cursor factory selects the default cursor.
        super(ctx.getApplicationContext(), DB_NAME, null, DB_VERSION);
    }

    /**
     * DB生成時の処理
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // All tables are created in one transaction: if any statement throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back every table already
        // created.
        db.beginTransaction();
        try {
            // created_at is UNIQUE, so only one header row can exist per timestamp and inserting a
            // duplicate fails.
            db.execSQL("CREATE TABLE table_buzz_head ("
                    + "_id INTEGER PRIMARY KEY,"
                    + "created_at TEXT NOT NULL UNIQUE,"
                    + "create_type INTEGER NOT NULL,"
                    + "ascending_query TEXT,"
                    + "created INTEGER)");
            db.execSQL("CREATE TABLE table_buzz_topic ("
                    + "_id INTEGER PRIMARY KEY,"
                    + "created_at TEXT NOT NULL,"
                    + "create_type INTEGER NOT NULL,"
                    + "buzz_word TEXT NOT NULL,"
                    + "ranking INTEGER NOT NULL,"
                    + "description TEXT NOT NULL,"
                    + "thumbnail_url TEXT NOT NULL,"
                    + "page_url TEXT NOT NULL,"
                    + "arrow INTEGER,"
                    + "created INTEGER)");
            // Each image cache row keeps the downloaded thumbnail bytes next to the URL they came
            // from.
            db.execSQL("CREATE TABLE table_buzz_topic_image_cache ("
                    + "_id INTEGER PRIMARY KEY,"
                    + "thumbnail BLOB NOT NULL,"
                    + "thumbnail_url TEXT NOT NULL,"
                    + "created INTEGER NOT NULL)");
            // ascending_query is UNIQUE, so each query text is stored once.
            db.execSQL("CREATE TABLE table_buzz_ascending_query ("
                    + "_id INTEGER PRIMARY KEY,"
                    + "created_at TEXT NOT NULL,"
                    + "ascending_query TEXT NOT NULL UNIQUE,"
                    + "created INTEGER)");
            db.execSQL("CREATE TABLE table_popular_cache ("
                    + "_id INTEGER PRIMARY KEY,"
                    + "created_at TEXT NOT NULL,"
                    + "retweets_count INTEGER NOT NULL,"
                    + "likesCount INTEGER NOT NULL,"
                    + "replyCount INTEGER NOT NULL,"
                    + "url TEXT NOT NULL,"
                    + "description TEXT,"
                    + "created INTEGER NOT NULL,"
                    + "timeString TEXT)");
            db.execSQL("CREATE TABLE table_popular_media_cache ("
                    + "_id INTEGER PRIMARY KEY,"
                    + "created_at TEXT NOT NULL,"
                    + "url TEXT NOT NULL,"
                    + "type TEXT NOT NULL,"
                    + "thumbnail_url TEXT,"
                    + "image_url TEXT,"
                    + "movie_url TEXT,"
                    + "created INTEGER NOT NULL)");
            db.execSQL("CREATE TABLE table_popular_image_cache ("
                    + "_id INTEGER PRIMARY KEY,"
                    + "thumbnail BLOB NOT NULL,"
                    + "thumbnail_url TEXT NOT NULL,"
                    + "created INTEGER NOT NULL)");
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            // The exception is printed and not rethrown, so the helper returns normally with no
            // tables created.
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * DBアップデート時の処理
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.beginTransaction();
        try {
            // Drop order does not matter here, because no table declares a foreign key.
            db.execSQL("DROP TABLE IF EXISTS table_buzz_head");
            db.execSQL("DROP TABLE IF EXISTS table_buzz_topic");
            db.execSQL("DROP TABLE IF EXISTS table_buzz_topic_image_cache");
            db.execSQL("DROP TABLE IF EXISTS table_tweet_hash");
            db.execSQL("DROP TABLE IF EXISTS table_tweet_url");
            db.execSQL("DROP TABLE IF EXISTS table_buzz_ascending_query");
            db.execSQL("DROP TABLE IF EXISTS table_popular_cache");
            db.execSQL("DROP TABLE IF EXISTS table_popular_media_cache");
            db.execSQL("DROP TABLE IF EXISTS table_popular_image_cache");
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        // Recreates the schema after the drop transaction has ended, so every version change
        // leaves empty tables.
        onCreate(db);
    }
}
