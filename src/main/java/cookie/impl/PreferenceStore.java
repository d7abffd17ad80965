/*
 * Adapts one SharedPreferences file to the AppPref interface. open must run first: until then each
 * getter returns a fixed fallback of 0, false, null or 0L that ignores the caller's default, and
 * each put is silently dropped. The Context arguments to getters and puts are not used; only the
 * one passed to open matters.
 */
package cookie.impl;

import android.content.Context;
import android.content.SharedPreferences;

import app.acookie.domain.AppPref;

public final class PreferenceStore implements AppPref {
    public SharedPreferences preferences;

    @Override
    public void open(Context context, String name, int mode) {
        // Only the first call opens a file; later calls keep the file already open, even with
        // another name or mode.
        if (this.preferences == null) {
            this.preferences = context.getSharedPreferences(name, mode);
        }
    }

    @Override
    public int getInt(Context context, String key, int defValue) {
        SharedPreferences sharedPreferences = this.preferences;
        // Before open this returns 0, not defValue.
        return sharedPreferences != null ? sharedPreferences.getInt(key, defValue) : 0;
    }

    @Override
    public boolean getBoolean(Context context, String key, boolean defValue) {
        SharedPreferences sharedPreferences = this.preferences;
        return sharedPreferences != null ? sharedPreferences.getBoolean(key, defValue) : false;
    }

    @Override
    public String getString(Context context, String key, String defValue) {
        SharedPreferences sharedPreferences = this.preferences;
        return sharedPreferences != null ? sharedPreferences.getString(key, defValue) : null;
    }

    @Override
    public long getLong(Context context, String key, long defValue) {
        SharedPreferences sharedPreferences = this.preferences;
        return sharedPreferences != null ? sharedPreferences.getLong(key, defValue) : 0L;
    }

    @Override
    public void putInt(Context context, String key, int value) {
        SharedPreferences sharedPreferences = this.preferences;
        if (sharedPreferences != null) {
            // apply updates the in-memory values at once and writes to disk in the background, so
            // a following get sees the value but a crash soon after may lose it.
            sharedPreferences.edit().putInt(key, value).apply();
        }
    }

    @Override
    public void putBoolean(Context context, String key, boolean value) {
        SharedPreferences sharedPreferences = this.preferences;
        if (sharedPreferences != null) {
            sharedPreferences.edit().putBoolean(key, value).apply();
        }
    }

    @Override
    public void putLong(Context context, String key, long value) {
        SharedPreferences sharedPreferences = this.preferences;
        if (sharedPreferences != null) {
            sharedPreferences.edit().putLong(key, value).apply();
        }
    }

    @Override
    public void putString(Context context, String key, String value) {
        SharedPreferences sharedPreferences = this.preferences;
        if (sharedPreferences != null) {
            sharedPreferences.edit().putString(key, value).apply();
        }
    }
}
