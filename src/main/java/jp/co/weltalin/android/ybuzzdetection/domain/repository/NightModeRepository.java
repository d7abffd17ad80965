/*
 * Stores and reads the user's chosen night mode setting and reports the system dark mode state
 * separately, leaving it to callers to combine the two.
 */
package jp.co.weltalin.android.ybuzzdetection.domain.repository;

import jp.co.weltalin.android.ybuzzdetection.domain.model.theme.NightModeSetting;

public interface NightModeRepository {

    void setNightModeSetting(NightModeSetting value);

    NightModeSetting getNightModeSetting();

    /**
     * システム設定でダークモードが有効かどうか
     */
    boolean isEnabledNightModeSystem();
}
