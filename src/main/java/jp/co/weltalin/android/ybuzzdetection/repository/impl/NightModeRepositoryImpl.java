/*
 * Stores the user's night-mode choice as an integer preference and reads it back as a
 * NightModeSetting. It also reports whether the system configuration currently has dark mode on.
 * The stored choice and the system state are independent: neither method consults the other.
 */
package jp.co.weltalin.android.ybuzzdetection.repository.impl;

import android.content.Context;
import android.content.res.Configuration;

import jp.co.weltalin.android.ybuzzdetection.data.source.pref.PreferenceManager;
import jp.co.weltalin.android.ybuzzdetection.domain.model.theme.NightModeSetting;
import jp.co.weltalin.android.ybuzzdetection.domain.repository.NightModeRepository;

import kotlin.NoWhenBranchMatchedException;

public final class NightModeRepositoryImpl implements NightModeRepository {
    private final PreferenceManager preferenceManager;
    private final Context context;

    public NightModeRepositoryImpl(PreferenceManager preferenceManager, Context context) {
        this.preferenceManager = preferenceManager;
        this.context = context;
    }

    @Override
    public void setNightModeSetting(NightModeSetting value) {
        // Mapping is SYSTEM to 0, LIGHT to 1, DARK to 2; getNightModeSetting must use the same
        // numbers.
        int settingValue;
        switch (value) {
            case SYSTEM:
                settingValue = 0;
                break;
            case LIGHT:
                settingValue = 1;
                break;
            case DARK:
                settingValue = 2;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        preferenceManager.setInt("pref_key_night_mode_setting", settingValue);
    }

    @Override
    public NightModeSetting getNightModeSetting() {
        // An absent key yields 0, so a fresh install reads as SYSTEM.
        int settingValue = preferenceManager.getInt(
                "pref_key_night_mode_setting",
                0
        );
        switch (settingValue) {
            case 0:
                return NightModeSetting.SYSTEM;
            case 1:
                return NightModeSetting.LIGHT;
            case 2:
                return NightModeSetting.DARK;
            // Any unrecognised stored value, for example 5, also falls back to SYSTEM instead of
            // failing.
            default:
                return NightModeSetting.SYSTEM;
        }
    }

    /**
     * システム設定でダークモードが有効かどうか
     */
    @Override
    public boolean isEnabledNightModeSystem() {
        // Masks uiMode down to its night bits. For example, a night bit of UI_MODE_NIGHT_YES gives
        // true, while UI_MODE_NIGHT_NO or UI_MODE_NIGHT_UNDEFINED gives false. The mode is read
        // from the held context's current resources.
        return (context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }
}
