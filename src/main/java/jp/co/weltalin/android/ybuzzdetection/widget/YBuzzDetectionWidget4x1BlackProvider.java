/*
 * Black variant of the 4x1 search widget: it keeps the parent's onUpdate and tap intent and
 * overrides only the layout, the impression label and the ID given to setPageId.
 */
package jp.co.weltalin.android.ybuzzdetection.widget;

import android.content.Context;
import android.widget.RemoteViews;

import jp.co.weltalin.android.ybuzzdetection.R;
import jp.co.weltalin.android.ybuzzdetection.domain.repository.AnalyticsTracker;

public class YBuzzDetectionWidget4x1BlackProvider extends YBuzzDetectionWidget4x1Provider {
    @Override
    protected RemoteViews createRemoteViews(Context context) {
        return new RemoteViews(context.getPackageName(), R.layout.wg_text_4x1_black);
    }

    @Override
    protected void trackImpression(int[] appWidgetIds) {
        AnalyticsTracker.logImpression("4x1B", appWidgetIds);
    }

    @Override
    protected String getAdSpaceId() {
        return "YOUR_WIDGET_4X1B_SPACE_ID";
    }
}
