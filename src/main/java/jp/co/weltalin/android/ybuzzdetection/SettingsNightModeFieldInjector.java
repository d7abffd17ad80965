/*
 * Static setters that write dependencies straight into SettingsNightModeActivity's fields, so
 * those fields must be visible within this package.
 */
package jp.co.weltalin.android.ybuzzdetection;

import jp.co.weltalin.android.ybuzzdetection.domain.repository.AnalyticsTracker;
import jp.co.weltalin.android.ybuzzdetection.presentation.service.NightModeService;

public final class SettingsNightModeFieldInjector {
    /**
     * The AnalyticsTracker is stored in the customLogRepository field.
     */
    public static void injectTracker(SettingsNightModeActivity instance, AnalyticsTracker value) {
        instance.customLogRepository = value;
    }
    public static void injectHelper(SettingsNightModeActivity instance, NightModeService value) {
        instance.nightModeService = value;
    }
}
