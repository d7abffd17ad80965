package jp.co.weltalin.android.ybuzzdetection.rail;

import jp.co.weltalin.android.ybuzzdetection.domain.repository.AnalyticsTracker;

/**
 * Sets the injected fields of {@link RailEditActivity}.
 */
public final class RailEditFieldSetter {

    /**
     * Assigns the field directly, so the field must stay visible within this package.
     */
    public static void setTracker(RailEditActivity $inst, AnalyticsTracker tracker) {
        $inst.tracker = tracker;
    }
}
