/*
 * Static helper that stores the given AnalyticsTracker in the LogActivity's customLogSender field,
 * replacing any earlier value.
 */
package jp.co.weltalin.android.ybuzzdetection;

import jp.co.weltalin.android.ybuzzdetection.domain.repository.AnalyticsTracker;

public final class LogActivityListenerAssigner {
    public static void bindListener(LogActivity target, AnalyticsTracker repository) {
        target.customLogSender = repository;
    }
}
