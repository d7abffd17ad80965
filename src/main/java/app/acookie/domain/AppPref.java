/*
 * Named preference storage for the cookie interactors; each getter takes a default, and the
 * interactors open the file before reading or writing.
 */
package app.acookie.domain;

import android.content.Context;

public interface AppPref {
    /**
     * UpdateInteractor opens PREFERENCES with mode 0 before each lookup, save and clear.
     */
    void open(Context context, String name, int mode);

    int getInt(Context context, String key, int defValue);

    boolean getBoolean(Context context, String key, boolean defValue);

    String getString(Context context, String key, String defValue);

    long getLong(Context context, String key, long defValue);

    void putInt(Context context, String key, int value);

    void putBoolean(Context context, String key, boolean value);

    void putLong(Context context, String key, long value);

    void putString(Context context, String key, String value);
}
