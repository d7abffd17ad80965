/*
 * Static setter that stores an AnalyticsTracker in SettingsNotificationActivity's package-visible
 * tracker field, which the screen's logging reads.
 */
package jp.co.weltalin.android.ybuzzdetection;

import jp.co.weltalin.android.ybuzzdetection.domain.repository.AnalyticsTracker;

public final class SettingsNotificationFieldInjector {
    public static void injectTracker(SettingsNotificationActivity instance, AnalyticsTracker value) {
        instance.tracker = value;
    }
}
