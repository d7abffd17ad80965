/*
 * Exposes the saved night mode setting and whether the app should currently display in dark mode.
 */
package jp.co.weltalin.android.ybuzzdetection.presentation.service;

import jp.co.weltalin.android.ybuzzdetection.domain.model.theme.NightModeSetting;

public interface NightModeService {

    NightModeSetting getNightModeSetting();

    void setNightModeSetting(NightModeSetting value);

    /**
     * いまダークモードで表示するかどうか
     */
    boolean getShowNightMode();
}
