/*
 * Keeps a device id and the time it was saved in a private SharedPreferences file. When built with
 * a null context there are no preferences, so reads return "" or 0 and saveDuid returns false;
 * keys never written read the same way.
 */
package jp.co.weltalin.android.customlog;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 端末IDの保持機能
 */
class DeviceIdStore {
    private SharedPreferences preferences = null;

    DeviceIdStore(Context context) {
        if (context == null) {
            return;
        }
        preferences = context.getSharedPreferences("yssens_preferences", Context.MODE_PRIVATE);
    }

    /**
     * デバイスIDを取得する
     *
     * @return 取得して来た値
     */
    String getDuid() {
        return getString("yssens_duid");
    }

    /**
     * SharedPreferenceから文字列を取得する
     *
     * @param key 指定key
     * @return 取得値
     */
    String getString(String key) {
        if (null == preferences) {
            return "";
        }
        return preferences.getString(key, "");
    }

    /**
     * Duidとタイムスタンプを保存する
     *
     * @param duid デバイスID
     * @param t    更新日時を示すタイムスタンプ
     */
    boolean saveDuid(String duid, long t) {
        if (preferences == null) {
            return false;
        }

        SharedPreferences.Editor editor = preferences.edit();

        editor.putString("yssens_duid", duid);
        editor.putLong("yssens_duid_timestamp", t);

        // commit writes synchronously and returns whether both values were stored together.
        return editor.commit();
    }

    /**
     * 最後に保存したDuidのタイムスタンプを取得する
     *
     * @return 保存されたタイムスタンプ
     */
    long getDuidTimestamp() {
        return getLong("yssens_duid_timestamp");
    }

    /**
     * long値をSharedPreferenceから取得
     *
     * @param key 指定key
     * @return 取得値
     */
    long getLong(String key) {
        if (null == preferences) {
            return 0;
        }
        return preferences.getLong(key, 0);
    }
}
