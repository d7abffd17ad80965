/*
 * Static helper that sets a FavoriteSettingsActivity's AnalyticsTracker field directly, so the
 * activity takes its logger from the caller.
 */
package jp.co.weltalin.android.ybuzzdetection;

import jp.co.weltalin.android.ybuzzdetection.domain.repository.AnalyticsTracker;

public final class FavoriteSettingsInjector {

    /**
     * アクティビティに {@link AnalyticsTracker} を埋め込みます。
     */
    public static void injectLogger(FavoriteSettingsActivity activity,
                                    AnalyticsTracker logger) {
        activity.customLogSender = logger;
    }
}
