/*
 * Static search-bar widget: each onUpdate logs an impression and a view, then applies one layout
 * whose search area opens TopActivity in search mode to all given widget IDs. Subclasses change
 * look and tracking through the three protected hooks, which onUpdate calls in a fixed order.
 */
package jp.co.weltalin.android.ybuzzdetection.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import jp.co.weltalin.android.ybuzzdetection.R;
import jp.co.weltalin.android.ybuzzdetection.domain.repository.AnalyticsTracker;
import jp.co.weltalin.android.ybuzzdetection.top.TopActivity;

public class YBuzzDetectionWidget4x1Provider extends InjectableWidgetProvider {

    /**
     * Not assigned in this class, so it must be set before onUpdate runs.
     */
    AnalyticsTracker analytics;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        trackImpression(appWidgetIds);
        // Set before logView so the view is recorded under this variant's ID.
        analytics.setPageId(getAdSpaceId());
        analytics.logView(null, null);
        RemoteViews remoteViews = createRemoteViews(context);
        PendingIntent intent = createSearchIntent(context);
        remoteViews.setOnClickPendingIntent(R.id.wg_search_search_layout, intent);
        appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
    }

    private PendingIntent createSearchIntent(Context context) {
        Intent openIntent = new Intent(context, TopActivity.class);
        openIntent.setAction(Intent.ACTION_VIEW);
        openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        openIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        openIntent.putExtra("start_search", true);
        openIntent.putExtra("widget", 3);
        // Request code 0 with FLAG_UPDATE_CURRENT keeps one PendingIntent for every instance and
        // refreshes its extras; the widget extra is 3 here and 2 in the 2x1 widget's tap.
        PendingIntent intent = PendingIntent.getActivity(context, 0,
                openIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return intent;
    }

    protected RemoteViews createRemoteViews(Context context) {
        return new RemoteViews(context.getPackageName(), R.layout.wg_text_4x1_white);
    }

    protected void trackImpression(int[] appWidgetIds) {
        AnalyticsTracker.logImpression("4x1W", appWidgetIds);
    }

    protected String getAdSpaceId() {
        return "YOUR_WIDGET_4X1W_SPACE_ID";
    }
}
