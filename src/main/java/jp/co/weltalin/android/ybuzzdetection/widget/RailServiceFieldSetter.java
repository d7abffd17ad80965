/*
 * Static setters that store a rail repository and an analytics tracker into the rail list
 * service's package-visible fields.
 */
package jp.co.weltalin.android.ybuzzdetection.widget;

import jp.co.weltalin.android.ybuzzdetection.domain.repository.AnalyticsTracker;
import jp.co.weltalin.android.ybuzzdetection.domain.repository.RailRepository;

public final class RailServiceFieldSetter {
    /**
     * The factory calls the repository in onDataSetChanged and the tracker from its onCreate, so
     * both must be set by then.
     */
    public static void setDataLoader(YBuzzDetectionWidgetRailListService yBuzzDetectionWidgetRailListService, RailRepository railRepository) {
        yBuzzDetectionWidgetRailListService.dataLoader = railRepository;
    }

    public static void setController(YBuzzDetectionWidgetRailListService yBuzzDetectionWidgetRailListService, AnalyticsTracker yBuzzDetectionWidget4x1Controller) {
        yBuzzDetectionWidgetRailListService.controller = yBuzzDetectionWidget4x1Controller;
    }
}
