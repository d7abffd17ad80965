/*
 * Stores saved search queries in table_favorite_push through the shared SearchFavoriteDbHelper
 * singleton, and keeps related flags in preferences. Callers check a query with validateQuery
 * before addFavorite inserts it as an active row; per-row methods then change its flags, its
 * timestamp and its postponed search time. Server responses arrive as InputStreams:
 * updateResultsAvailable parses count entries and writes them back by query text, turning on the
 * favorite icon flag when a count changed, while parseBurstResponse only parses burst flags.
 * refreshWorkers and the share methods start or stop background work depending on the stored rows.
 * Writes hold the static DB_LOCK, shared by every instance, while reads take no lock of their own.
 */
package jp.co.weltalin.android.ybuzzdetection.search;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Pair;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.co.weltalin.android.ybuzzdetection.R;
import jp.co.weltalin.android.ybuzzdetection.communication.BuzzRequestLauncher;
import jp.co.weltalin.android.ybuzzdetection.data.source.pref.PreferenceManager;
import jp.co.weltalin.android.ybuzzdetection.model.FavoriteItem;
import jp.co.weltalin.android.ybuzzdetection.util.AppUtils;
import jp.co.weltalin.android.ybuzzdetection.util.StreamUtils;
import jp.co.weltalin.android.ybuzzdetection.workmanager.FavoriteBurstWorker;
import jp.co.weltalin.android.ybuzzdetection.workmanager.FavoriteNewWorker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoritePushStore {

    private final Context context;

    /**
     * Preference store for the icon flag, the explain flag and the search counter read by
     * shouldShowExplain.
     */
    PreferenceManager preferenceManager;

    public FavoritePushStore(Context context) {
        this.context = context;
        preferenceManager = new PreferenceManager(context);
    }

    /** Serialize all writable DB operations to avoid concurrent SQLiteDatabase access. */
    private static final Object DB_LOCK = new Object();

    /**
     * Updates the row whose _id equals favoriteId; only the update itself runs inside DB_LOCK. The
     * affected-row count is ignored, so an unknown id changes nothing without any signal.
     */
    private void updateFavoriteRow(ContentValues values, int favoriteId) {
        final SQLiteDatabase db = SearchFavoriteDbHelper.getInstance(context).getWritableDatabase();
        final String[] whereArgs = new String[]{favoriteId + ""};
        synchronized (DB_LOCK) {
            db.update("table_favorite_push", values, "_id=?", whereArgs);
        }
    }

    /**
     * Counts every row, active or not, so the 20-row limit in validateQuery and the no-favorites
     * check in shouldShowExplain include inactive favorites.
     */
    private int getFavoriteCount() {
        final SQLiteDatabase db = SearchFavoriteDbHelper.getInstance(context).getReadableDatabase();
        Cursor cursor = db.query("table_favorite_push",
                null, null, null, null, null, null);
        try {
            if (AppUtils.isCursorEmpty(cursor)) {
                return 0;
            } else {
                return cursor.getCount();
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * True as soon as one item has active == 1; an empty list gives false, which refreshWorkers
     * treats as a reason to cancel the workers.
     */
    private Boolean containsActiveFavorite(List<FavoriteItem> items) {
        for (FavoriteItem item : items) {
            if(item.getActive() == 1) return true;
        }
        return false;
    }

    /**
     * Reads all rows oldest first by the millisecond created column; an empty table yields an
     * empty list.
     */
    private List<FavoriteItem> loadFavorites() {
        final SQLiteDatabase db = SearchFavoriteDbHelper.getInstance(context).getReadableDatabase();
        List<FavoriteItem> favoriteItems = new ArrayList<>();
        Cursor cursor = db.query("table_favorite_push",
                null, null, null, null, null, "created ASC");
        if (AppUtils.isCursorEmpty(cursor)) {
            return favoriteItems;
        }
        do {
            FavoriteItem pushItem = new FavoriteItem();
            pushItem.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            pushItem.setQuery(cursor.getString(cursor.getColumnIndex("query")));
            pushItem.setNotificationType(cursor.getInt(cursor.getColumnIndex("notification_type")));
            // The search_type column holds the postponed search time in epoch seconds written by
            // postponeSearchTime, and 0 for a new row, so it is read into nextNotifyTime.
            pushItem.setNextNotifyTime(cursor.getInt(cursor.getColumnIndex("search_type")));
            pushItem.setResultsAvailable(cursor.getInt(cursor.getColumnIndex("results_available")));
            pushItem.setActive(cursor.getInt(cursor.getColumnIndex("active")));
            // timestamp is in epoch seconds, set on insert and again by touchFavorite.
            pushItem.setCreatedAt(cursor.getInt(cursor.getColumnIndex("timestamp")));
            favoriteItems.add(pushItem);
        } while (cursor.moveToNext());
        cursor.close();
        return favoriteItems;
    }

    /**
     * Expects a JSON object whose "entry" array holds objects with "query" and "resultsAvailable";
     * the count is copied into both resultsAvailable and resultsCount. An unreadable stream gives
     * an empty list, and a JSON error stops parsing and returns the items already read, e.g. a bad
     * third entry leaves two items.
     */
    private List<FavoriteItem> parseSearchEntries(InputStream inputStream) {
        final List<FavoriteItem> favoriteItems = new ArrayList<>();
        final String jsonResponse = StreamUtils.readStream(inputStream);

        if (jsonResponse == null) {
            return favoriteItems;
        }

        final String logMessage = "jsonResponse:" + jsonResponse;

        try {
            JSONObject jsonObject = new JSONObject(jsonResponse);
            JSONArray jsonArray = jsonObject.getJSONArray("entry");
            for (int i = 0; i < jsonArray.length(); i++) {
                FavoriteItem item = new FavoriteItem();
                JSONObject entry = (JSONObject) jsonArray.get(i);
                int resultsAvailable = entry.getInt("resultsAvailable");
                item.setQuery(entry.getString("query"));
                item.setResultsAvailable(resultsAvailable);
                item.setResultsCount(resultsAvailable);
                favoriteItems.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return favoriteItems;
    }

    /**
     * Same shape as parseSearchEntries, but each entry carries a boolean "burst"; only the query
     * and the burst flag are set here, not ids or counts.
     */
    private List<FavoriteItem> parseBurstEntries(InputStream inputStream) {
        final List<FavoriteItem> favoriteItems = new ArrayList<>();
        JSONObject jsonObject;
        final String jsonResponse = StreamUtils.readStream(inputStream);
        if (jsonResponse == null) {
            return favoriteItems;
        }

        try {
            jsonObject = new JSONObject(jsonResponse);
            JSONArray jsonArray = jsonObject.getJSONArray("entry");
            for (int i = 0; i < jsonArray.length(); i++) {
                FavoriteItem item = new FavoriteItem();
                JSONObject entry = (JSONObject) jsonArray.get(i);
                item.setQuery(entry.getString("query"));
                item.setBurstDetected(entry.getBoolean("burst"));
                favoriteItems.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return favoriteItems;
    }

    /**
     * Returns null on success and a message for the user otherwise: the add-failed text when
     * insert returns -1, the notice text when an exception is thrown. New rows start active with
     * notification_type 2, search time 0 and count 0.
     */
    public String addFavorite(String query) {
        final SQLiteOpenHelper helper = SearchFavoriteDbHelper.getInstance(context);
        String toastMessage = null;
        SQLiteDatabase db = null;
        boolean txStarted = false;
        try {
            synchronized (DB_LOCK) {
                db = helper.getWritableDatabase();
                db.beginTransaction();
                txStarted = true;
                // The timestamp column gets seconds, while created keeps milliseconds and decides
                // the list order in loadFavorites.
                long timestamp = System.currentTimeMillis();
                long timeInSec = timestamp / 1000;
                ContentValues favoriteValues = new ContentValues();
                favoriteValues.put("query", query);
                favoriteValues.put("notification_type", 2);
                favoriteValues.put("search_type", 0);
                favoriteValues.put("results_available", 0);
                favoriteValues.put("active", 1);
                favoriteValues.put("timestamp", timeInSec);
                favoriteValues.put("created", timestamp);
                long addResult = db.insert("table_favorite_push", null, favoriteValues);
                if (addResult == -1) {
                    toastMessage = context.getString(R.string.favoritepush_add_failed);
                }
                // Marked successful even when insert returned -1, since no row was written.
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            e.printStackTrace();
            toastMessage = context.getString(R.string.favoritepush_add_notice);
        } finally {
            // txStarted keeps endTransaction from running when getWritableDatabase or
            // beginTransaction failed and no transaction began.
            if (txStarted && db != null) {
                db.endTransaction();
            }
        }

        return toastMessage;
    }

    /**
     * Resets the row's count to 0 and its timestamp to now in seconds, so a later
     * updateResultsAvailable with a nonzero count registers as a change.
     */
    public void touchFavorite(int id) {
        final long timeInSec = System.currentTimeMillis() / 1000;
        final ContentValues values = new ContentValues();
        values.put("timestamp", timeInSec);
        values.put("results_available", 0);
        updateFavoriteRow(values, id);
    }

    /**
     * Parses the count response and, in one transaction under DB_LOCK, writes each entry's count
     * to every row with the same query text; the parsed list is returned whether or not the writes
     * succeed.
     */
    public List<FavoriteItem> updateResultsAvailable(InputStream inputStream) {
        final List<FavoriteItem> list = parseSearchEntries(inputStream);
        final SQLiteOpenHelper helper = SearchFavoriteDbHelper.getInstance(context);
        SQLiteDatabase db = null;
        try {
            synchronized (DB_LOCK) {
                db = helper.getWritableDatabase();
                db.beginTransaction();
                boolean didUpdate = false;
                for(FavoriteItem item : list) {
                    // Compares with the stored count before overwriting it; getResultsAvailable
                    // returns 0 for an unstored query, so such an entry with a nonzero count also
                    // counts as a change.
                    if(getResultsAvailable(item.getQuery()) != item.getResultsAvailable()) {
                        didUpdate = true;
                    }
                    ContentValues values = new ContentValues();
                    values.put("results_available", item.getResultsAvailable());
                    db.update("table_favorite_push", values, "query=?", new String[]{ item.getQuery() });
                }
                db.setTransactionSuccessful();
                // The icon flag is only turned on here; with an empty response or unchanged counts
                // the preference keeps its value.
                if(didUpdate) {
                    setFavoriteIconEnabled(true);
                }
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }

        return list;
    }

    /**
     * The wrappers below use these pairs: updateToBurstOnly (1,0), updateToNewOnly (1,1),
     * updateToBoth (1,2), updateToNone (0,3). New rows start at (1,2).
     */
    public void updateFavoriteFlags(int id, int active, int type) {
        final ContentValues values = new ContentValues();
        values.put("active", active);
        values.put("notification_type", type);
        updateFavoriteRow(values, id);
    }

    /**
     * Sets the postponed search time to now plus 3 hours in epoch seconds, e.g. now 1000 gives
     * 1000 + 10800 = 11800, stored as an int.
     */
    public void postponeSearchTime(int id) {
        final ContentValues values = new ContentValues();
        long push = (System.currentTimeMillis() / 1000) + (3 * 60 * 60);
        values.put("search_type", (int) push);
        updateFavoriteRow(values, id);
    }

    /**
     * Returns null when the query may be added, or the message for the first failed check in this
     * order: over 255 characters, already stored, 20 or more rows. A null query also returns null.
     */
    public String validateQuery(String query) {
        if(query == null) {
            return null;
        }

        // length of the query
        if(255 < query.length()) {
            return context.getString(R.string.favoritepush_query_too_long);
        }

        // duplicated
        if(isDuplicateQuery(query)) {
            return context.getString(R.string.favoritepush_duplicate);
        }

        // the number of the favorites
        if(20 <= getFavoriteCount()) {
            return context.getString(R.string.favoritepush_bulid_failed);
        }
        return null;
    }

    /**
     * Uses SQLite LIKE with the query as the pattern, so ASCII letters match regardless of case
     * and any % or _ in the query act as wildcards.
     */
    public boolean isDuplicateQuery(final String query) {
        final SQLiteDatabase db = SearchFavoriteDbHelper.getInstance(context).getReadableDatabase();
        Cursor cursor = db.query("table_favorite_push",
                null, "query LIKE ?", new String[]{query}, null, null, null);
        try {
            return !AppUtils.isCursorEmpty(cursor);
        } finally {
            cursor.close();
        }
    }

    /**
     * Deletes by _id in a transaction under DB_LOCK; returns false only when an exception is
     * thrown, so an id with no row still returns true.
     */
    public boolean removeFavorite(int favoriteId) {
        final String[] whereArgs = new String[]{favoriteId + ""};
        final SQLiteOpenHelper helper = SearchFavoriteDbHelper.getInstance(context);
        SQLiteDatabase db = null;
        try {
            synchronized (DB_LOCK) {
                db = helper.getWritableDatabase();
                db.beginTransaction();
                db.delete("table_favorite_push", "_id=?", whereArgs);
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
        return true;
    }

    /**
     * Stays false until updateResultsAvailable sees a changed count.
     */
    public boolean isFavoriteIconEnabled() {
        return this.preferenceManager.getBoolean("is_favorite_icon", false);
    }

    /**
     * Stays true until setExplainEnabled(false) is called.
     */
    public boolean isExplainEnabled() {
        return preferenceManager.getBoolean("favorite_push_explain", true);
    }

    public List<FavoriteItem> getFavorites() {
        return loadFavorites();
    }

    /**
     * Returns results_available of the first row whose query equals the text exactly, or 0 when
     * none does.
     */
    public int getResultsAvailable(String query) {
        final SQLiteDatabase db = SearchFavoriteDbHelper.getInstance(context).getReadableDatabase();
        Cursor cursor = db.query("table_favorite_push",
                null, "query=?", new String[]{query}, null, null, null);
        try {
            if (!AppUtils.isCursorEmpty(cursor)) {
                return cursor.getInt(cursor.getColumnIndex("results_available"));
            }
            return 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Returns (_id, notification_type) of the first exact match, or null when the query is not
     * stored.
     */
    public Pair<Integer, Integer> findByQuery(String query) {
        final SQLiteDatabase db = SearchFavoriteDbHelper.getInstance(context).getReadableDatabase();
        Cursor cursor = db.query("table_favorite_push",
                null, "query=?", new String[]{query}, null, null, null);
        try {
            if (!AppUtils.isCursorEmpty(cursor)) {
                return new Pair<>(
                        cursor.getInt(cursor.getColumnIndex("_id")),
                        cursor.getInt(cursor.getColumnIndex("notification_type")));
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Schedules both workers while at least one row is active and cancels both otherwise; an empty
     * list fails the first test, and the second test then cancels.
     */
    public void refreshWorkers() {
        List<FavoriteItem> favoriteItems = getFavorites();
        if(favoriteItems.size() > 0 && containsActiveFavorite(favoriteItems)) {
            FavoriteBurstWorker.Companion.schedule(context);
            FavoriteNewWorker.Companion.schedule(context);
        } else if (!containsActiveFavorite(favoriteItems)) {
            FavoriteBurstWorker.Companion.cancel(context);
            FavoriteNewWorker.Companion.cancel(context);
        }
    }

    /**
     * True only while no favorites exist and the counter is exactly 2 or 10.
     */
    public boolean shouldShowExplain() {
        int searchCount = preferenceManager.getInt("search_count_4_explain_animation", 0);
        if (getFavoriteCount() > 0) {
            return false;
        }
        return searchCount == 2 || searchCount == 10;
    }

    /**
     * Uses the device's default time zone; hours 6 through 23 count as day, 0 through 5 as night.
     */
    public boolean isDaytime() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        return hour >= 6;
    }

    /**
     * Parses only; nothing is written to the database.
     */
    public List<FavoriteItem> parseBurstResponse(InputStream inputStream) {
        return parseBurstEntries(inputStream);
    }

    /**
     * Sends nothing when no favorites are stored. The action tells the request service what to do
     * with the counts (store them, or store them and notify).
     */
    public void shareFavorite(String action) {
        List<FavoriteItem> items = getFavorites();
        if (items.size() > 0) {
            BuzzRequestLauncher.startCountRequest(context, "favorite", action);
        }
    }

    /**
     * Starts the favorite burst request, skipped when no favorites are stored.
     */
    public void shareFavoriteList() {
        List<FavoriteItem> items = getFavorites();
        if (items.size() > 0) {
            BuzzRequestLauncher.startBurstRequest(context, "favorite");
        }
    }

    public void updateToBurstOnly(int id) {
        updateFavoriteFlags(id, 1, 0);
    }

    public void setFavoriteIconEnabled(boolean enabled) {
        preferenceManager.setBoolean("is_favorite_icon", enabled);
    }

    public void setExplainEnabled(boolean enabled) {
        preferenceManager.setBoolean("favorite_push_explain", enabled);
    }

    /**
     * Counts up while the value is at most 10, so it stops at 11 after passing 2 and 10 once each.
     */
    public void incrementSearchCount() {
        int currentCount = preferenceManager.getInt("search_count_4_explain_animation", 0);
        if (currentCount <= 10) {
            preferenceManager.setInt("search_count_4_explain_animation", ++currentCount);
        }
    }

    public void updateToNewOnly(int id) {
        updateFavoriteFlags(id, 1, 1);
    }

    public void updateToNone(int id) {
        updateFavoriteFlags(id, 0, 3);
    }

    public void updateToBoth(int id) {
        updateFavoriteFlags(id, 1, 2);
    }
}
