/*
 * Sets a ThemeBrowserActivity's package-visible tracker field from outside the activity.
 */
package jp.co.weltalin.android.ybuzzdetection.browser;

import jp.co.weltalin.android.ybuzzdetection.domain.repository.AnalyticsTracker;

public final class ThemeBrowserActivityHelper {
    public static void setBinding(ThemeBrowserActivity activity, AnalyticsTracker binding) {
        activity.tracker = binding;
    }
}
