/*
 * Keeps the user's registered rail lines in table_rail_favorite_push through the shared
 * SearchFavoriteDbHelper, plus a tutorial preference. Each database method holds the static
 * DB_LOCK, and the methods that change rows broadcast ACTION_UPDATE_LIST afterwards. replaceRails
 * swaps the whole set for the de-duplicated AFTER rails of a conversion and updates app shortcuts,
 * addRail inserts one line and may subscribe to its push topic, and deleteRails removes rows by
 * id. The limit of 10 lines is tested by hasRoomForMore and shown by buildDialog; addRail inserts
 * without checking it.
 */
package jp.co.weltalin.android.ybuzzdetection.search;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.weltalin.android.ybuzzdetection.R;
import jp.co.weltalin.android.ybuzzdetection.data.source.pref.PreferenceManager;
import jp.co.weltalin.android.ybuzzdetection.model.RailConvertData;
import jp.co.weltalin.android.ybuzzdetection.model.RailData;
import jp.co.weltalin.android.ybuzzdetection.push.PushManager;
import jp.co.weltalin.android.ybuzzdetection.rail.RailDelayUtil;
import jp.co.weltalin.android.ybuzzdetection.util.AppUtils;

/**
 * 登録済みの路線情報を読み込んだり保存したりする DAO (Data Access Object) 。
 */
public class RailFavoriteStore {

    private Context context;
    private PreferenceManager preferenceManager;

    private final PushManager pushManager;

    /**
     * The PushManager is used only for the topic subscription in addRail.
     */
    public RailFavoriteStore(Context context) {
        this.context = context;
        this.preferenceManager = new PreferenceManager(context);
        this.pushManager = new PushManager();
    }

    /** Serialize all writable DB operations to avoid concurrent SQLiteDatabase access. */
    private static final Object DB_LOCK = new Object();

    /**
     * Inserts one row into the caller's open database and transaction; created is the current time
     * in milliseconds, and the insert result is not checked.
     */
    private void insertRail(final SQLiteDatabase db, final RailData rail) {
        final ContentValues values = new ContentValues();
        final long timestamp = System.currentTimeMillis();
        values.put("rail_name", rail.railName);
        values.put("rail_area_code", rail.railAreaCode);
        values.put("company_code", rail.companyCode);
        values.put("rail_code", rail.railCode);
        values.put("rail_range_code", rail.railRangeCode);
        values.put("created", timestamp);
        db.insert("table_rail_favorite_push", null, values);
    }

    /**
     * @param size 必要なプレースホルダーの数値
     * @return 1つだけ「?」を含み、残りを「,?」で繰り返した文字列 SQL のための IN 文で利用する想定のもの。具体的には、"?", "?,?", "?,?,?" etc
     */
    private String buildPlaceholders(final int size) {
        // The capacity size*2-1 fits exactly: for size 3, "?" plus two ",?" gives "?,?,?", 5
        // characters. size must be at least 1, which deleteRails guarantees.
        final StringBuilder placeholders = new StringBuilder(size * 2 - 1);
        placeholders.append("?");
        for (int i = 1; i < size; i++) {
            placeholders.append(",?");
        }
        return placeholders.toString();
    }

    /**
     * Reads the row the cursor currently points at, so the cursor must already be positioned;
     * columns are looked up by name.
     */
    private RailData readRail(final Cursor c) {
        final RailData rail = new RailData();
        rail.id = c.getInt(c.getColumnIndex("_id"));
        rail.railName = c.getString(c.getColumnIndex("rail_name"));
        rail.railAreaCode = c.getString(c.getColumnIndex("rail_area_code"));
        rail.companyCode = c.getString(c.getColumnIndex("company_code"));
        rail.railCode = c.getString(c.getColumnIndex("rail_code"));
        rail.railRangeCode = c.getString(c.getColumnIndex("rail_range_code"));
        rail.registeredAt = c.getLong(c.getColumnIndex("created"));
        return rail;
    }

    /**
     * insert 対象となる路線データ (AFTER) のうち、RailData#getKey() が重複するものを除外する。
     */
    private List<RailData> uniqueRails(List<RailConvertData> converts) {
        // Keeps the first rail seen for each getRailId() value, in order across all converts, and
        // drops later ones, e.g. converts yielding [A, B] and [B, C] give [A, B, C].
        final List<RailData> rails = new ArrayList<>();
        final RailConvertData.ConvertType type = RailConvertData.ConvertType.AFTER;

        for (RailConvertData convert : converts) {
            for (RailData current : convert.getRailList(type)) {

                boolean contained = false;    // 既出=true
                for (RailData unique : rails) {
                    if (unique.getRailId().equals(current.getRailId())) {
                        contained = true;
                        break;
                    }
                }

                if (!contained) {
                    rails.add(current);
                }
            }
        }

        return rails;
    }

    private String[] toStringArray(final int[] rails) {
        String[] array = new String[rails.length];
        for (int i = 0; i < rails.length; i++) {
            array[i] = String.valueOf(rails[i]);
        }
        return array;
    }

    /**
     * 路線データをさらに登録して良いか確認する。
     * 「登録済みの路線数が10未満かどうか」によって判断している。
     * @return 登録して良いなら true
     */
    public boolean hasRoomForMore() {
        // Counts by loading every row; with 9 rails stored it returns true, with 10 false.
        return 10 > getRails().size();
    }

    /**
     * 路線ブラウザのチュートリアルを表示するかどうか。
     */
    public boolean isTutorialShown() {
        // Defaults to true until setTutorialShown stores a value.
        return preferenceManager.getBoolean("rail_browser_tutorial", true);
    }

    /**
     * 一括置換コマンド。登録済みの路線を全て削除し、重複を除いた路線を保存する。
     * @param converts 路線変換データ
     */
    public void replaceRails(final List<RailConvertData> converts) {
        // De-duplication runs before the lock is taken. The broadcast and shortcut update after
        // the lock run even when the transaction failed, and the shortcut history gets the full
        // converts list, not the de-duplicated rails.
        List<RailData> rails = uniqueRails(converts);
        synchronized (DB_LOCK) {
            boolean txStarted = false;
            SQLiteDatabase db = SearchFavoriteDbHelper.getInstance(context).getWritableDatabase();

            try {
                db.beginTransaction();
                txStarted = true;

                // empty the rail table
                db.delete("table_rail_favorite_push", null, null);

                // Runs in the same transaction as the delete: if any insert throws,
                // setTransactionSuccessful is skipped and endTransaction rolls back, leaving the
                // previous list in place.
                for (RailData rail : rails) {
                    insertRail(db, rail);
                }

                db.setTransactionSuccessful();

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (txStarted) {
                    db.endTransaction();
                }
            }
        }

        // 路線リストの更新を通知する
        RailDelayUtil.sendBroadcast(context, "jp.co.weltalin.android.ybuzzdetection.ACTION_UPDATE_LIST");

        // AppShortcut
        AppShortcutRecorderApi25.getInstance().updateRailHistory(converts);
    }

    /**
     * ユーザーに対して路線の登録可数を表示するためのエラーダイアログを返す。
     * @return エラーダイアログ
     */
    public AlertDialog buildDialog() {
        // The limit 10 is passed as the message's format argument and matches hasRoomForMore; the
        // close button has no listener, so it only dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(context.getString(R.string.message_system_error_save_rail, 10));
        builder.setPositiveButton(context.getString(R.string.alert_button_close), null);
        return builder.create();
    }

    /** IDを指定して路線データを削除する */
    public boolean deleteRails(int[] removeList) {
        // A null or empty id list deletes nothing, returns true and sends no broadcast.
        if (removeList == null || 1 > removeList.length) {
            return true;
        }

        boolean result = true;
        synchronized (DB_LOCK) {
            String[] list = toStringArray(removeList);
            // One placeholder per id, e.g. ids {4, 7} give "_id IN (?,?)" with the arguments "4"
            // and "7".
            String whereClause = "_id IN (" + buildPlaceholders(removeList.length) + ")";
            SQLiteOpenHelper helper = SearchFavoriteDbHelper.getInstance(context);
            SQLiteDatabase db = null;
            try {
                db = helper.getWritableDatabase();
                db.beginTransaction();

                db.delete("table_rail_favorite_push", whereClause, list);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                // result becomes false only on an exception; the broadcast below is sent either
                // way.
                result = false;

            } finally {
                if (db != null) {
                    db.endTransaction();
                }
            }
        }

        RailDelayUtil.sendBroadcast(context, "jp.co.weltalin.android.ybuzzdetection.ACTION_UPDATE_LIST");
        return result;
    }

    /**
     * 入力テキストから路線コードを取り出し、登録済みの路線データを探す。
     * @return 入力テキストに路線コードが含まれれば登録済みの RailData (未登録なら null) 、含まれなければ空の RailData
     */
    public RailData findRailByNumber(String number) {
        // Takes the first 2-4-4 digit group found anywhere in the text, e.g. "see 12-3456-7890
        // now" yields "12-3456-7890". No match returns an empty RailData, while a match that is
        // not registered returns null.
        Pattern p = Pattern.compile("([0-9]{2})-([0-9]{4})-([0-9]{4})");
        RailData rail = new RailData();

        Matcher m = p.matcher(number);
        if (m.find()) {
            rail = findRail(m.group());
        }

        return rail;
    }

    /** 路線コード（xx-xxxx-xxxx）による路線データ問い合わせ */
    public RailData findRail(final String number) {

        final RailData rail = new RailData();
        // parseNumber fills the code fields; with a range code all four columns must match,
        // otherwise only area, company and rail code, so a stored row with any range code matches.
        rail.parseNumber(number);

        synchronized (DB_LOCK) {
            final SQLiteDatabase db = SearchFavoriteDbHelper.getInstance(context).getWritableDatabase();
            final Cursor c = db.query("table_rail_favorite_push",
                    null,
                    rail.hasRangeCode() ?
                            "rail_area_code=? AND company_code=? AND rail_code=? AND rail_range_code=?"
                            : "rail_area_code=? AND company_code=? AND rail_code=?",
                    rail.hasRangeCode() ?
                            new String[] { rail.railAreaCode, rail.companyCode, rail.railCode, rail.railRangeCode }
                            : new String[] { rail.railAreaCode, rail.companyCode, rail.railCode },
                    null, null, "_id");

            // With several matches the lowest _id wins, because the query orders by _id and only
            // the first row is read.
            if (AppUtils.isCursorEmpty(c)) {
                if (c != null) {
                    c.close();
                }
                return null;
            }

            RailData found = readRail(c);
            c.close();
            return found;
        }
    }

    /**
     * Newest first by _id.
     */
    public List<RailData> getRails() {
        return queryRails(true);
    }

    // true: _id descending order, false: _id ascending order
    public List<RailData> queryRails(boolean isDesc) {
        // Any exception is printed and swallowed, so a failure returns whatever rows were read
        // before it, possibly none.
        final List<RailData> rails = new LinkedList<>();

        synchronized (DB_LOCK) {
            try {
                final SQLiteDatabase db = SearchFavoriteDbHelper.getInstance(context).getWritableDatabase();
                final String order = isDesc ? "_id DESC" : "_id";
                final Cursor c = db.query("table_rail_favorite_push", null,
                        null, null, null, null, order);

                try {
                    if (!AppUtils.isCursorEmpty(c)) {
                        do {
                            rails.add(readRail(c));
                        } while (c.moveToNext());
                    }
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return rails;
    }

    /**
     * Inserts one rail in its own transaction under DB_LOCK, then subscribes and broadcasts while
     * still holding the lock.
     */
    public void addRail(RailData rail) {
        synchronized (DB_LOCK) {
            SQLiteDatabase db = null;
            boolean txStarted = false;

            SQLiteOpenHelper helper = SearchFavoriteDbHelper.getInstance(context);
            try {
                db = helper.getWritableDatabase();
                db.beginTransaction();
                // txStarted stays false when getWritableDatabase or beginTransaction throws, so
                // finally does not end a transaction that never began.
                txStarted = true;

                insertRail(db, rail);

                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                // Returning here also skips the list broadcast below; finally still ends the
                // transaction first.
                return;
            } finally {
                if (txStarted) {
                    db.endTransaction();
                }
            }

            /**
             * 設定でオフになっていなければ路線のトピックを購読する。
             * コールバックは空実装。
             */
            boolean pushRail = preferenceManager.getBoolean("pref_key_rail_enabled", true);
            // The subscription is skipped if the insert above threw. Only this preference,
            // default true, gates it.
            if (pushRail) {
                // The topic is keyed by getRailId(), the same id uniqueRails compares.
                pushManager.subscribeRailTopic(rail.getRailId(), new PushManager.SubscribeCallback() {
                    @Override
                    public void onSuccess(String result) {}

                    @Override
                    public void onFailure() {}
                });
            }

            // 路線リストの更新を通知する
            RailDelayUtil.sendBroadcast(context, "jp.co.weltalin.android.ybuzzdetection.ACTION_UPDATE_LIST");
        }
    }

    /**
     * Stores the flag read by isTutorialShown.
     */
    public void setTutorialShown(boolean shown) {
        preferenceManager.setBoolean("rail_browser_tutorial", shown);
    }
}
