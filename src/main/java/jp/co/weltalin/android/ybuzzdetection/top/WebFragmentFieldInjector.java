/*
 * Assigns the AnalyticsTracker that WebFragment returns from getLogSender, writing the field
 * directly.
 */
package jp.co.weltalin.android.ybuzzdetection.top;

import jp.co.weltalin.android.ybuzzdetection.domain.repository.AnalyticsTracker;

public final class WebFragmentFieldInjector {
    public static void injectPresenter(WebFragment webFragment, AnalyticsTracker analyticsTracker) {
        webFragment.presenter = analyticsTracker;
    }
}
