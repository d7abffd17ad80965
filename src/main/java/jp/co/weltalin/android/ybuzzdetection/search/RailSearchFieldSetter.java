package jp.co.weltalin.android.ybuzzdetection.search;

import jp.co.weltalin.android.ybuzzdetection.domain.repository.AnalyticsTracker;
import jp.co.weltalin.android.ybuzzdetection.domain.repository.RailRepository;

/**
 * Fills RailSearchFragment's package-private fields. Set repository before onStart, which hands it to
 * the controller.
 */
public final class RailSearchFieldSetter {

    public static void setTracker(RailSearchFragment target, AnalyticsTracker tracker) {
        target.tracker = tracker;
    }

    public static void setRepository(RailSearchFragment target, RailRepository repository) {
        target.repository = repository;
    }
}
