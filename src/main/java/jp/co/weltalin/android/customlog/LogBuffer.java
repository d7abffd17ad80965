/*
 * Keeps each serialized record as a row in customlog.db, ordered by an AUTOINCREMENT id. The three
 * synchronized methods lock this helper, so an add, read or remove never interleaves with another.
 */
package jp.co.weltalin.android.customlog;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 未送信ログのバッファ (端末のデータベースに1件1行で保存し、送信できた行を消す)
 */
class LogBuffer extends SQLiteOpenHelper {
    private static final String TABLE = "log_buffer";

    LogBuffer(Context context) {
        super(context, "customlog.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT stops SQLite reusing ids of deleted rows, so a new row always gets an id
        // above any lastId already read.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, record TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * @return 追加後のバッファ行数
     */
    synchronized long add(String record) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("record", record);
        db.insert(TABLE, null, values);
        // Counts every row, older unsent ones included; CustomLogger compares it with its row
        // limit.
        return DatabaseUtils.queryNumEntries(db, TABLE);
    }

    /**
     * バッファ中の全行を古い順に読む
     */
    synchronized Rows read() {
        Rows rows = new Rows();
        // Ordered by _id, so lastId ends as the highest id; on an empty table it stays 0.
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"_id", "record"}, null, null, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                rows.lastId = cursor.getLong(0);
                rows.records.add(cursor.getString(1));
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    /**
     * 送信できた行 (lastId 以下) を消す
     */
    synchronized void remove(long lastId) {
        // With lastId 7, rows 1 to 7 go and a row 8 added after the read stays.
        getWritableDatabase().delete(TABLE, "_id <= ?", new String[]{String.valueOf(lastId)});
    }

    static class Rows {
        long lastId;
        final List<String> records = new ArrayList<String>();
    }
}
