/*
 * Static setters that write an AnalyticsTracker and a WatchRepository straight into the category
 * list activity's tracker and presenter fields, so those fields must stay visible to this package.
 */
package jp.co.weltalin.android.ybuzzdetection.watch;

import jp.co.weltalin.android.ybuzzdetection.domain.repository.AnalyticsTracker;
import jp.co.weltalin.android.ybuzzdetection.domain.repository.WatchRepository;

public final class CategoryListBinder {
    public static void setFirstPresenter(
            YBuzzDetectionWatchCategoryListActivity activity,
            AnalyticsTracker presenter
    ) {
        activity.tracker = presenter;
    }

    public static void setSecondPresenter(
            YBuzzDetectionWatchCategoryListActivity activity,
            WatchRepository presenter
    ) {
        activity.presenter = presenter;
    }
}
