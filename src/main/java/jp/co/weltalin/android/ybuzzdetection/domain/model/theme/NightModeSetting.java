/*
 * Maps three dark-mode choices to AppCompatDelegate night-mode constants, which getAppCompatMode
 * returns for use with AppCompatDelegate.
 */
package jp.co.weltalin.android.ybuzzdetection.domain.model.theme;

import androidx.appcompat.app.AppCompatDelegate;

/**
 * ダークモードの設定。値は AppCompatDelegate のモード
 */
public enum NightModeSetting {
    SYSTEM(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM),
    LIGHT(AppCompatDelegate.MODE_NIGHT_NO),
    DARK(AppCompatDelegate.MODE_NIGHT_YES);

    private final int value;

    NightModeSetting(int value) {
        this.value = value;
    }

    public int getAppCompatMode() {
        return value;
    }
}
