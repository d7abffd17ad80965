package jp.co.weltalin.android.ybuzzdetection.rail;

import jp.co.weltalin.android.ybuzzdetection.domain.repository.AnalyticsTracker;
import jp.co.weltalin.android.ybuzzdetection.domain.repository.RailRepository;

/**
 * Sets the injected fields of {@link RailSelectShinkansenActivity}.
 */
public final class RailSelectShinkansenFieldSetter {

    /**
     * Assigns the field directly, so it must stay visible within this package.
     */
    public static void setTracker(RailSelectShinkansenActivity $inst,
                                  AnalyticsTracker tracker) {
        $inst.tracker = tracker;
    }

    /**
     * Despite its name, this setter stores a RailRepository in loader.
     */
    public static void setFragmentComponent(RailSelectShinkansenActivity $inst,
                                            RailRepository fragmentComponent) {
        $inst.loader = fragmentComponent;
    }
}
