/*
 * Assigns the AnalyticsTracker that a BaseFragment's logging helpers check and use.
 */
package jp.co.weltalin.android.ybuzzdetection.watch;

import jp.co.weltalin.android.ybuzzdetection.domain.repository.AnalyticsTracker;

public final class WatchPageHelper {
    public static void setLogger(BaseFragment fragment, AnalyticsTracker logger) {
        fragment.logger = logger;
    }
}
