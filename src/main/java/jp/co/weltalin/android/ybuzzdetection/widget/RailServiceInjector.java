/*
 * Contract through which WidgetServiceBase passes the rail list service for field injection.
 */
package jp.co.weltalin.android.ybuzzdetection.widget;

public interface RailServiceInjector {
    void injectService(YBuzzDetectionWidgetRailListService service);
}
