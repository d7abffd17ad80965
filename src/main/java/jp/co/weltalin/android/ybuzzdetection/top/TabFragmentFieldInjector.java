/*
 * Static setters that write the tracker and shareSource fields of a PopListFragment directly, with
 * no checks; a later call overwrites an earlier one.
 */
package jp.co.weltalin.android.ybuzzdetection.top;

import com.google.gson.Gson;

import jp.co.weltalin.android.ybuzzdetection.domain.repository.AnalyticsTracker;

public final class TabFragmentFieldInjector {
    public static void injectTracker(PopListFragment popListFragment, AnalyticsTracker analyticsTracker) {
        popListFragment.tracker = analyticsTracker;
    }

    public static void injectShareSource(PopListFragment popListFragment, Gson shareSource) {
        popListFragment.shareSource = shareSource;
    }
}
