/*
 * Assigns the given AnalyticsTracker to a TopFragment2's tracker field from code in this package.
 */
package jp.co.weltalin.android.ybuzzdetection.top;

import jp.co.weltalin.android.ybuzzdetection.domain.repository.AnalyticsTracker;

public final class TrackerBinder2 {
    public static void bindTracker(TopFragment2 fragment, AnalyticsTracker tracker) {
        fragment.tracker = tracker;
    }
}
