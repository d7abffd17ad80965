/*
 * Static helpers that write a NotificationFragment's fields directly: one stores an
 * AnalyticsTracker as customLogSender, the other a PushRepository as pushHistoryLoader. They keep
 * no state, and each call overwrites the earlier value.
 */
package jp.co.weltalin.android.ybuzzdetection;

import jp.co.weltalin.android.ybuzzdetection.domain.repository.AnalyticsTracker;
import jp.co.weltalin.android.ybuzzdetection.domain.repository.PushRepository;

public final class NotificationFragmentBinder {
    public static void bindListener(NotificationFragment target, AnalyticsTracker repository) {
        target.customLogSender = repository;
    }

    public static void bindTargetListener(NotificationFragment target, PushRepository repository) {
        target.pushHistoryLoader = repository;
    }
}
