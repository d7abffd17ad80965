package jp.co.weltalin.android.ybuzzdetection.watch;

import jp.co.weltalin.android.ybuzzdetection.domain.repository.AnalyticsTracker;

public final class ListEditBinder {
    /**
     * Stores the given tracker in the activity's logger field.
     */
    public static void setDataSource(
            YBuzzDetectionWatchListEditActivity activity,
            AnalyticsTracker adapter
    ) {
        activity.logger = adapter;
    }
}
