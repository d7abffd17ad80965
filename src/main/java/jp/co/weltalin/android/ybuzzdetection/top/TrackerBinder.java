/*
 * Static helper that stores the given analytics tracker in a TopFragment's tabState field.
 */
package jp.co.weltalin.android.ybuzzdetection.top;

import jp.co.weltalin.android.ybuzzdetection.domain.repository.AnalyticsTracker;

public final class TrackerBinder {

  public static void setTracker(final TopFragment fragment, final AnalyticsTracker tracker) {
    fragment.tabState = tracker;
  }
}
