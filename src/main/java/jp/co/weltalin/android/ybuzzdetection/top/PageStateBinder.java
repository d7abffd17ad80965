/*
 * Injects an analytics tracker by assigning it directly to a fragment's package-visible
 * pageTracker field.
 */
package jp.co.weltalin.android.ybuzzdetection.top;

import jp.co.weltalin.android.ybuzzdetection.domain.repository.AnalyticsTracker;

public final class PageStateBinder {

	public static void bindPageState(GameWebFragment target, AnalyticsTracker pageState) {

		target.pageTracker = pageState;
	}
}
