/*
 * Sets BaseWebFragment's package-private settingsProvider from outside the fragment; it must run
 * before configureWebView.
 */
package jp.co.weltalin.android.ybuzzdetection.top;

import jp.co.weltalin.android.ybuzzdetection.domain.repository.BrowserFragmentBindingBase;

public final class SettingsBinder {
    public static void bindSettings(BaseWebFragment fragment, BrowserFragmentBindingBase settings) {
        fragment.settingsProvider = settings;
    }
}
