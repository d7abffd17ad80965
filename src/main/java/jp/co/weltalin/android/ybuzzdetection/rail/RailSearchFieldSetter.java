package jp.co.weltalin.android.ybuzzdetection.rail;

import jp.co.weltalin.android.ybuzzdetection.domain.repository.AnalyticsTracker;

/**
 * Sets the injected fields of {@link RailSearchActivity}.
 */
public final class RailSearchFieldSetter {

    /**
     * Assigns the field directly, so the field must stay visible within this package.
     */
    public static void setTracker(RailSearchActivity $inst, AnalyticsTracker tracker) {
        $inst.tracker = tracker;
    }
}
