/*
 * Stores buzz rankings (a head row plus ranked topic rows keyed by created_at), popular posts with
 * their media rows, thumbnail images and ascending-query strings in SQLite through
 * BuzzDatabaseHelper. Each instance is bound at construction to a createType, which tags the head
 * and topic rows it writes and picks which of two image-cache tables it reads and writes. All
 * instances share one static lock, so most public loads and saves run one at a time across
 * instances. Each public writer opens its own transaction and calls the private static helpers
 * inside it. Loads prune by age first: popular rows and thumbnails older than 15 minutes are
 * deleted before querying. trimOldBuzz keeps the two newest heads per createType.
 */
package jp.co.weltalin.android.ybuzzdetection;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import java.util.LinkedList;
import java.util.List;

import jp.co.weltalin.android.ybuzzdetection.data.source.pref.PreferenceManager;
import jp.co.weltalin.android.ybuzzdetection.model.BuzzUrlMediaData;
import jp.co.weltalin.android.ybuzzdetection.model.BuzzListResponse;
import jp.co.weltalin.android.ybuzzdetection.model.BuzzHead;
import jp.co.weltalin.android.ybuzzdetection.model.BuzzItem;
import jp.co.weltalin.android.ybuzzdetection.model.BuzzItem2;
import jp.co.weltalin.android.ybuzzdetection.util.AppUtils;

public class BuzzCacheStore {
    /**
     * Order matters: queryBuzzHead reads these by index, 0 as created_at, 1 as create_type, 2 as
     * the ascending query text and 3 as the created time from the joined ascending-query table.
     */
    private static final String[] joinColumns = new String[]{
            "table_buzz_head.created_at",
            "table_buzz_head.create_type",
            "table_buzz_head.ascending_query",
            "table_buzz_ascending_query.created"
    };

    /**
     * Static, so it is shared by every instance in the process; the private query helpers do not
     * take it themselves and rely on the public caller holding it, while clearImageCache and
     * updateCreateType run without it.
     */
    private static final Object lock = new Object();
    private BuzzDatabaseHelper dbHelper;
    /**
     * 1 and 2 select the topic image table and any other value the popular one; 1 also makes
     * loadBuzz re-tag loaded rows, and 2 makes saveBuzz keep an existing head instead of replacing
     * it.
     */
    private int createType;

    public BuzzCacheStore(Context context, int createType) {
        dbHelper = BuzzDatabaseHelper.getInstance(context);
        this.createType = createType;
    }

    /**
     * Re-tags the head row and all its topic rows with the same created_at in one transaction; it
     * does nothing when the in-memory head already has this type. The object's field changes only
     * after the updates are marked successful, so a SQLiteException leaves it unchanged.
     */
    private void updateCreateType(BuzzHead buzzHead, int createType) {
        if (buzzHead.createType == createType) {
            return;
        }

        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();

            ContentValues cv = new ContentValues();
            cv.put("create_type", createType);

            String createdAt = buzzHead.createdAt;
            String whereClause = "created_at=?";
            String[] whereArgs = new String[]{createdAt};
            db.update("table_buzz_head", cv, whereClause, whereArgs);
            db.update("table_buzz_topic", cv, whereClause, whereArgs);
            db.setTransactionSuccessful();

            buzzHead.createType = createType;
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            // db stays null when opening the database throws, and then there is no transaction to
            // end.
            if (db != null) {
                db.endTransaction();
            }
        }
    }

    /**
     * Has no transaction of its own; trimOldBuzz calls it after its deletes with a cutoff six
     * hours back.
     */
    private static void deleteExpiredAscendingQueries(SQLiteDatabase db, long expiredCreated) {
        deleteOlderThan(db, expiredCreated, "table_buzz_ascending_query");
    }

    /**
     * Deletes a head and its topics together so no topics are left without a head; an exception is
     * only printed, and the transaction then rolls back both deletes. saveBuzz calls this before
     * opening its insert transaction, so this delete commits on its own.
     */
    private static void deleteBuzzByCreatedAt(SQLiteDatabase db, String createdAt) {
        String selection = "created_at=?";
        String[] selectionArgs = new String[] { createdAt };

        db.beginTransaction();
        try {
            db.delete("table_buzz_head", selection, selectionArgs);
            db.delete("table_buzz_topic", selection, selectionArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * created must hold epoch milliseconds; for example, a cutoff of now minus 900000 keeps only
     * rows written in the last 15 minutes.
     */
    private static void deleteOlderThan(SQLiteDatabase db, long olderThanMillis, String table) {
        String whereClause = "created<?";
        String[] whereArgs = new String[]{String.valueOf(olderThanMillis)};
        db.delete(table, whereClause, whereArgs);
    }

    /**
     * savePopularBuzzes calls this inside its own transaction, so the wipe of both popular tables
     * and the new inserts commit or roll back together.
     */
    private static void clearPopularCache(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            db.delete("table_popular_cache", null, null);
            db.delete("table_popular_media_cache", null, null);
            db.setTransactionSuccessful();
	    } catch (Exception e) {
	        e.printStackTrace();
	    } finally {
            db.endTransaction();
        }
    }

    /**
     * The table follows createType, so rows with the same URL in the other image table are left
     * alone.
     */
    private void deleteThumbnailByUrl(SQLiteDatabase db, String thumbnailUrl) {
        String table = getImageCacheTable();
        String whereClause = "thumbnail_url=?";
        String[] whereArgs = new String[]{thumbnailUrl};

        db.beginTransaction();
        try {
            db.delete(table, whereClause, whereArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * For example, createType 1 or 2 gives the topic image table, while 0 or 3 falls to the
     * popular image table.
     */
    private String getImageCacheTable() {
        switch (createType) {
            case 1:
            case 2:
                return "table_buzz_topic_image_cache";
            default:
                return "table_popular_image_cache";
        }
    }

    /**
     * Returns true when the preference has never been set.
     */
    public static boolean isImageCacheEnabled(Context context) {
        PreferenceManager pm = new PreferenceManager(context);
        return pm.getBoolean("pref_key_image_cache", true);
    }

    /**
     * Writes one post row plus one media row per media item, all with the same now; each media row
     * carries the post's created_at and url, which queryMediaUrls later matches on. The return
     * values of the inserts are not checked.
     */
    private static void insertPopularBuzz(SQLiteDatabase db, BuzzItem2 buzz, long now) {
        ContentValues cv = new ContentValues();
        cv.put("created_at", buzz.getCreatedAt());
        cv.put("retweets_count", buzz.getRetweetsCount());
        cv.put("likesCount", buzz.getLikesCount());
        cv.put("replyCount", buzz.getReplyCount());
        cv.put("url", buzz.getUrl());
        cv.put("created", now);
        cv.put("description", buzz.getDescription());
        cv.put("timeString", buzz.getTimeString());

        db.insert("table_popular_cache", null, cv);

        List<BuzzUrlMediaData> mediaDataList = buzz.getMediaList();
        for (BuzzUrlMediaData mediaData : mediaDataList) {
            ContentValues mediaCV = new ContentValues();
            mediaCV.put("created_at", buzz.getCreatedAt());
            mediaCV.put("url", buzz.getUrl());
            mediaCV.put("type", mediaData.type);
            mediaCV.put("thumbnail_url", mediaData.thumbnailUrl);
            mediaCV.put("image_url", mediaData.imageUrl);
            mediaCV.put("movie_url", mediaData.movieUrl);
            mediaCV.put("created", now);

            db.insert("table_popular_media_cache", null, mediaCV);
        }
    }

    private static void insertBuzzTopic(SQLiteDatabase db, BuzzItem item, String createdAt, int createType, long now) {
        ContentValues cv = new ContentValues();
        cv.put("created_at", createdAt);
        cv.put("create_type", createType);
        cv.put("ranking", item.ranking);
        cv.put("buzz_word", item.buzzWord);
        cv.put("description", item.description);
        cv.put("thumbnail_url", item.thumbnailUrl);
        cv.put("page_url", item.pageUrl);
        // The arrow is stored as its int value and turned back with ArrowDirection.fromValue when
        // read.
        cv.put("arrow", item.arrow.getValue());
        cv.put("created", now);
        db.insert("table_buzz_topic", null, cv);
    }

    /**
     * With a non-empty createdAt it looks for that exact head; otherwise it takes the newest head
     * whose created time is within the last 300000 ms, five minutes. Only the first row is used,
     * and null means no match. The ascending query counts as valid only when its record was
     * created within the last 21600000 ms, six hours, and not later than now. For example, with
     * now 50,000,000 and aqCreated 40,000,000 the gap of 10,000,000 is under 21,600,000, so it is
     * valid.
     */
    private BuzzHead queryBuzzHead(String createdAt) {
        long currentTime = System.currentTimeMillis();

        StringBuilder buf = new StringBuilder();
        String sortOrder = null;
        String[] selectionArgs = null;

        if (!TextUtils.isEmpty(createdAt)) {
            buf.append("table_buzz_head.created_at=?");
            selectionArgs = new String[]{createdAt};
        } else {
            // 指定がない場合は最新のものを取得する
            long expiredCreated = currentTime - 300000L;
            // The cutoff is appended as a number literal, so selectionArgs stays null on this
            // branch.
            buf.append("table_buzz_head.created>")
                    .append(expiredCreated);
            sortOrder = "table_buzz_head.created DESC";
        }
        // LEFT JOIN keeps a head even when it has no matching ascending-query row.
        String from = "table_buzz_head LEFT JOIN table_buzz_ascending_query"
                + " ON table_buzz_head.ascending_query=table_buzz_ascending_query.ascending_query";

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query(
                from,                               // The table to query
                joinColumns,                        // The columns to return
                buf.toString(),                     // The columns for the WHERE clause
                selectionArgs,                      // The values for the WHERE clause
                null,                               // don't group the rows
                null,                               // don't filter by row groups
                sortOrder                           // The sort order
        );

        if (AppUtils.isCursorEmpty(cursor)) {
            return null;
        }

        long aqCreated = cursor.getLong(3);
        BuzzHead buzzHead = new BuzzHead(
                cursor.getString(0),
                cursor.getInt(1),
                cursor.getString(2),
                currentTime - 21600000L < aqCreated &&
                        aqCreated <= currentTime
        );

        String logMsg = "CA:" + buzzHead.createdAt + " AQ CREATED " + aqCreated;

        cursor.close();
        return buzzHead;
    }

    /**
     * A non-empty buzzWord wins over ranking; with neither an empty word nor a positive ranking it
     * returns null without querying. Only the first matching row is read.
     */
    private BuzzItem queryBuzzTopic(String createdAt, String buzzWord, int ranking) {
        StringBuilder selectionBuf = new StringBuilder();
        selectionBuf.append("created_at=?");
        String[] selectionArgs;
        if (!TextUtils.isEmpty(buzzWord)) {
            selectionBuf.append(" AND buzz_word=?");
            selectionArgs = new String[]{createdAt, buzzWord};
        } else if (ranking > 0) {
            selectionBuf.append(" AND ranking=?");
            selectionArgs = new String[]{createdAt, String.valueOf(ranking)};
        } else {
            return null;
        }
        try {
            // Takes the lock itself because its caller, loadBuzzTopic, does not.
            synchronized (lock) {

                SQLiteDatabase db = dbHelper.getReadableDatabase();
                Cursor cursor = db.query(
                        "table_buzz_topic",                 // The table to query
                        null,                               // The columns to return
                        selectionBuf.toString(),            // The columns for the WHERE clause
                        selectionArgs,                      // The values for the WHERE clause
                        null,                               // don't group the rows
                        null,                               // don't filter by row groups
                        null                                // The sort order
                );

                if (AppUtils.isCursorEmpty(cursor)) {
                    return null;
                }
                BuzzItem buzzItem = new BuzzItem(
                        cursor.getString(cursor.getColumnIndex("buzz_word")),
                        cursor.getInt(cursor.getColumnIndex("ranking")),
                        cursor.getString(cursor.getColumnIndex("description")),
                        cursor.getString(cursor.getColumnIndex("thumbnail_url")),
                        cursor.getString(cursor.getColumnIndex("page_url")),
                        BuzzItem.ArrowDirection.fromValue(cursor.getInt(cursor.getColumnIndex("arrow")))
                );

                cursor.close();
                return buzzItem;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns an empty list, never null, when nothing matches. Both keys are compared as strings,
     * so created_at must be given in the same text form that insertPopularBuzz stored.
     */
    private List<BuzzUrlMediaData> queryMediaUrls(String url, String createdAt) {
        List<BuzzUrlMediaData> resultList = new LinkedList<>();

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query(
                "table_popular_media_cache",        // The table to query
                null,                               // The columns to return
                "url=? AND created_at=?",
                new String[]{url, createdAt},        // The columns for the WHERE clause
                null,                               // don't group the rows
                null,                               // don't filter by row groups
                null                                // The sort order
        );

        if (AppUtils.isCursorEmpty(cursor)) {
            return resultList;
        }

        // The loop reads before it advances, so it expects the cursor to be on its first row once
        // isCursorEmpty returns false; the other do-while loops here rely on the same thing.
        do {
            resultList.add(new BuzzUrlMediaData(
                    cursor.getString(cursor.getColumnIndex("url")),
                    cursor.getString(cursor.getColumnIndex("type")),
                    cursor.getString(cursor.getColumnIndex("thumbnail_url")),
                    cursor.getString(cursor.getColumnIndex("image_url")),
                    cursor.getString(cursor.getColumnIndex("movie_url"))
            ));
        } while (cursor.moveToNext());

        cursor.close();
        return resultList;
    }

    public static void setImageCacheEnabled(Context context, boolean enable) {
        PreferenceManager pm = new PreferenceManager(context);
        pm.setBoolean("pref_key_image_cache", enable);
    }

    /**
     * Replaces the whole popular cache, posts and media, with the given list in one transaction.
     * It returns the created_at of the last item in the list as a string, or an empty string when
     * the list is empty. success marks that a transaction was begun, so endTransaction is called
     * only in that case.
     */
    public String savePopularBuzzes(LinkedList<BuzzItem2> buzzes) {
        boolean success = false;
        String api_target = "";
        SQLiteDatabase db = null;
        try {
            synchronized (lock) {
                db = dbHelper.getWritableDatabase();
                db.beginTransaction();
                success = true;

                long now = System.currentTimeMillis();
                clearPopularCache(db);
                for (BuzzItem2 bu : buzzes) {
                    insertPopularBuzz(db, bu, now);
                    api_target = String.valueOf(bu.getCreatedAt()); // 最後に書き込んだCreatedAtを返す
                }

                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (success) {
                db.endTransaction();
            }
        }
        return api_target;
    }

    /**
     * Deleting the old row and inserting the new one in one transaction keeps a single row per URL
     * through this path. If the insert returns -1 the transaction is not marked successful, so
     * ending it rolls back the delete too and the old image stays. It returns true only when the
     * new row got an id.
     */
    public boolean saveThumbnail(byte[] thumbnail, String thumbnailUrl) {
        String table = getImageCacheTable();

        boolean success = false;
        boolean inTransaction = false;
        SQLiteDatabase db = null;
        try {
            synchronized (lock) {
                db = dbHelper.getWritableDatabase();
                db.beginTransaction();
                inTransaction = true;

                long now = System.currentTimeMillis();

                // 同じURLのものを削除してから挿入し直す
                deleteThumbnailByUrl(db, thumbnailUrl);

                ContentValues cv = new ContentValues();
                cv.put("created", now);
                cv.put("thumbnail", thumbnail);
                cv.put("thumbnail_url", thumbnailUrl);

                long rowId = db.insert(table, null, cv);
                if (rowId != -1) {
                    db.setTransactionSuccessful();
                    success = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inTransaction) {
                db.endTransaction();
            }
        }
        return success;
    }

    /**
     * Clears both image tables whatever this instance's createType is, and does not take the
     * shared lock.
     */
    public void clearImageCache() {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            db.delete("table_buzz_topic_image_cache", null, null);
            db.delete("table_popular_image_cache", null, null);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
    }

    /**
     * Lists this createType's heads newest first by created, keeps two and deletes every later one
     * with its topics; for example, five heads lead to three deletions. With fewer than three
     * heads it returns early, and the ascending-query cleanup below is skipped as well.
     */
    public void trimOldBuzz() {
        try {
            synchronized (lock) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();

                String[] columns = new String[]{"created_at"};
                String selection = "create_type=?";
                String[] selectionArgs = new String[]{String.valueOf(createType)};
                String sortOrder = "created DESC";
                String table = "table_buzz_head";

                Cursor c = db.query(table, columns, selection, selectionArgs, null, null, sortOrder);
                if (AppUtils.isCursorEmpty(c)) {
                    if (c != null && !c.isClosed()) {
                        c.close();
                    }
                    return;
                }

                if (c.getCount() < 3) {
                    if (c != null && !c.isClosed()) {
                        c.close();
                    }
                    return;
                }

                // 新しい2件を残し、3件目以降を消す
                c.moveToNext();
                c.moveToNext();

                // The keys are collected and the cursor closed before any delete, so the rows are
                // not removed while the cursor is still reading them.
                LinkedList<String> keyList = new LinkedList<>();
                do {
                    keyList.add(c.getString(c.getColumnIndex("created_at")));
                } while (c.moveToNext());

                c.close();

                for (String createdAt : keyList) {
                    deleteBuzzByCreatedAt(db, createdAt);
                }

                // 6時間より古いascending queryを消す
                long now = System.currentTimeMillis();
                deleteExpiredAscendingQueries(db, now - 21600000L);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only table_popular_cache is pruned here, so media rows of pruned posts remain until
     * savePopularBuzzes wipes both tables. It returns null, not an empty list, when no post is
     * left or on any exception; otherwise the posts come back ordered by created_at.
     */
    public LinkedList<BuzzItem2> loadPopularBuzzes() {
        try {
            synchronized (lock) {
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                String buzzClearTable = "table_popular_cache";
                long count = System.currentTimeMillis() - 900000L;
                deleteOlderThan(db, count, buzzClearTable);

                Cursor cursor = db.query(
                        "table_popular_cache",              // The table to query
                        null,                               // The columns to return
                        null,                               // The columns for the WHERE clause
                        null,                               // The values for the WHERE clause
                        null,                               // don't group the rows
                        null,                               // don't filter by row groups
                        "created_at"                        // The sort order
                );
                if (AppUtils.isCursorEmpty(cursor)) {
                    return null;
                }
                LinkedList<BuzzItem2> list = new LinkedList<>();
                do {
                    String url = cursor.getString(cursor.getColumnIndex("url"));
                    // Read as an int and turned back into a string for the media lookup, so the
                    // media key must match this text form.
                    int createdAt = cursor.getInt(cursor.getColumnIndex("created_at"));
                    BuzzItem2 bi = new BuzzItem2(url,//（Url）,
                            cursor.getInt(cursor.getColumnIndex("replyCount")),//（replyCount）,
							cursor.getInt(cursor.getColumnIndex("retweets_count")),   //（retweetCount）,
							cursor.getInt(cursor.getColumnIndex("likesCount")),   //（likeCount）,
							createdAt,   //（createdAt）,
							cursor.getString(cursor.getColumnIndex("description")),    //（description）,
							cursor.getString(cursor.getColumnIndex("timeString")),    //（timeString）,
							new LinkedList<>(queryMediaUrls(url, String.valueOf(createdAt)))); // 画像ツイートの場合
                    list.add(bi);
                } while (cursor.moveToNext());
                cursor.close();
                return list;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public BuzzListResponse loadLatestBuzz() {
        // An offset of -1 turns off ranking filtering, so every topic of the newest head from the
        // last five minutes is returned.
        return loadBuzz(null, -1, -1);
    }

    public BuzzListResponse loadBuzzRange(int offset, int count) {
        // For example, offset 10 and count 5 return rankings 11 through 15 of the newest recent
        // head.
        return loadBuzz(null, offset, count);
    }

    public BuzzListResponse loadBuzzByDate(String startDate) {
        // Matches the head with exactly this created_at, with no time window, and returns all its
        // topics.
        return loadBuzz(startDate, -1, -1);
    }

    /**
     * Finds the head first, then its topics ordered by ranking. A negative offset ignores count.
     * An offset of 0 or more keeps rankings from offset+1, and a count of 0 or more also caps them
     * at offset+count. It returns null when there is no head, no matching topic, or an exception.
     */
    public BuzzListResponse loadBuzz(String startDate, int offset, int count) {
        try {
            synchronized (lock) {
                BuzzHead buzzHead = queryBuzzHead(startDate);
                if (buzzHead == null) {
                    return null;
                }
                String createdAt = buzzHead.createdAt;

                int startRanking = offset + 1;
                int endRanking = offset + count;

                StringBuilder selectionBuf = new StringBuilder();
                selectionBuf.append("created_at=?");
                String[] selectionArgs;
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                if (offset >= 0) {
                    selectionBuf.append(" AND ranking>=?");
                    if (count >= 0) {
                        selectionBuf.append(" AND ranking<=?");
                        selectionArgs = new String[]{createdAt, String.valueOf(startRanking), String.valueOf(endRanking)};
                    } else {
                        selectionArgs = new String[]{createdAt, String.valueOf(startRanking)};
                    }
                } else {
                    selectionArgs = new String[]{createdAt};
                }

                Cursor cursor = db.query(
                        "table_buzz_topic",                 // The table to query
                        null,                               // The columns to return
                        selectionBuf.toString(),                // The columns for the WHERE clause
                        selectionArgs,                      // The values for the WHERE clause
                        null,                               // don't group the rows
                        null,                               // don't filter by row groups
                        "ranking"                           // The sort order
                );

                if (AppUtils.isCursorEmpty(cursor)) {
                    return null;
                }
                LinkedList<BuzzItem> buzzItems = new LinkedList<>();
                do {
                    BuzzItem buzzItem = new BuzzItem(
                            cursor.getString(cursor.getColumnIndex("buzz_word")),
                            cursor.getInt(cursor.getColumnIndex("ranking")),
                            cursor.getString(cursor.getColumnIndex("description")),
                            cursor.getString(cursor.getColumnIndex("thumbnail_url")),
                            cursor.getString(cursor.getColumnIndex("page_url")),
                            BuzzItem.ArrowDirection.fromValue(cursor.getInt(cursor.getColumnIndex("arrow")))
                    );
                    buzzItems.add(buzzItem);
                } while (cursor.moveToNext());
                cursor.close();

                // For createType 1 the loaded head and its topics are re-tagged as type 1;
                // updateCreateType skips the write when the head already has that type.
                if (1 == createType) {
                    updateCreateType(buzzHead, 1);
                }

                return new BuzzListResponse(buzzHead, buzzItems);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Prunes this instance's image table of rows older than 15 minutes before looking up the URL.
     * When several rows match, the loop keeps overwriting, so the last row's blob is returned;
     * null means no match or an error.
     */
    public byte[] loadThumbnail(String thumbnailUrl) {
        try {
            synchronized (lock) {
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                String table = getImageCacheTable();
                deleteOlderThan(db, System.currentTimeMillis() - 900000L, table);

                Cursor cursor = db.query(
                        table,                                                  // The table to query
                        null,                                                   // The columns to return
                        "thumbnail_url=?", new String[]{thumbnailUrl},          // The values for the WHERE clause
                        null,                                                   // don't group the rows
                        null,                                                   // don't filter by row groups
                        null                                                    // The sort order
                );

                if (AppUtils.isCursorEmpty(cursor)) {
                    return null;
                }
                byte[] imageData = null;
                do {
                    imageData = cursor.getBlob(cursor.getColumnIndex("thumbnail"));
                } while (cursor.moveToNext());

                cursor.close();
                return imageData;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public BuzzItem loadBuzzTopic(String createdAt, int ranking) {
        // Passes no buzz word, so the ranking must be positive or the result is null.
        return queryBuzzTopic(createdAt, null, ranking);
    }

    /**
     * Inserts a new row on each call with no transaction and nothing replaced; it returns true
     * when SQLite gives a row id, and false on -1 or an exception.
     */
    public boolean insertAscendingQuery(String createdAt, String ascendingQuery) {
        try {
            synchronized (lock) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                long now = System.currentTimeMillis();

                ContentValues cv = new ContentValues();
                cv.put("created_at", createdAt);
                cv.put("ascending_query", ascendingQuery);
                cv.put("created", now);

                long result = db.insert("table_buzz_ascending_query", null, cv);
                if (result == -1) {
                    return false;
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean saveAscendingQuery(BuzzHead buzzHead) {
        // Only a query that queryBuzzHead found to be under six hours old is saved again.
        if (!buzzHead.ascendingQueryValid) {
            return false;
        }

        return insertAscendingQuery(buzzHead.createdAt, buzzHead.ascendingQuery);
    }

    public boolean saveBuzzSnapshot(BuzzListResponse buzzSnapshot) {
        return saveBuzz(buzzSnapshot.buzzHead, buzzSnapshot.buzzItems);
    }

    /**
     * If a head with the same created_at exists, createType 2 keeps it and returns true without
     * writing; any other type deletes it and its topics first. Then the head and all topics are
     * inserted in one transaction with the same now and this instance's createType. Success
     * depends only on the head insert getting a row id, since topic inserts are not checked.
     */
    public boolean saveBuzz(BuzzHead buzzHead, List<BuzzItem> buzzItems) {
        boolean success = false;
        boolean inTransaction = false;
        SQLiteDatabase db = null;
        try {
            synchronized (lock) {
                BuzzHead oldBuzzHead = queryBuzzHead(buzzHead.createdAt);
                db = dbHelper.getWritableDatabase();

                if (null != oldBuzzHead) {
                    // When buzzHead.createdAt is empty, queryBuzzHead returns the newest recent
                    // head instead of an exact match, and this check keeps that head from being
                    // replaced or reported as already saved.
                    if (buzzHead.createdAt.equals(oldBuzzHead.createdAt)) {
                        if (2 == createType) {
                            return true;
                        }
                        // createdAtが同一の場合は置き換える
                        deleteBuzzByCreatedAt(db, buzzHead.createdAt);
                    }
                }
                db.beginTransaction();
                inTransaction = true;
                long now = System.currentTimeMillis();

                ContentValues cv = new ContentValues();
                cv.put("created_at", buzzHead.createdAt);
                cv.put("create_type", createType);
                cv.put("ascending_query", buzzHead.ascendingQuery);
                cv.put("created", now);
                long rowId = db.insert("table_buzz_head", null, cv);
                if (rowId != -1) {
                    // The in-memory head is tagged only after its row is written, so it matches
                    // what was stored.
                    buzzHead.createType = createType;
                    for (BuzzItem buzzItem : buzzItems) {
                        insertBuzzTopic(db, buzzItem, buzzHead.createdAt, createType, now);
                    }
                    db.setTransactionSuccessful();
                    success = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inTransaction) {
                db.endTransaction();
            }
        }
        return success;
    }
}
