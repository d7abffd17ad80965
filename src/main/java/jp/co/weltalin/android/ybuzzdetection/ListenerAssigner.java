/*
 * Static helper that stores the given AnalyticsTracker in the target activity's analytics field,
 * replacing any earlier value.
 */
package jp.co.weltalin.android.ybuzzdetection;

import jp.co.weltalin.android.ybuzzdetection.domain.repository.AnalyticsTracker;

public final class ListenerAssigner {
    public static void bindListener(MainTabActivityBase target, AnalyticsTracker repository) {
        target.analytics = repository;
    }
}
