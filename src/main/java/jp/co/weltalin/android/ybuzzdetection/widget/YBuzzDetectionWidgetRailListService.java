package jp.co.weltalin.android.ybuzzdetection.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.weltalin.android.customlog.ParamList;
import jp.co.weltalin.android.customlog.ParamMap;
import jp.co.weltalin.android.ybuzzdetection.R;
import jp.co.weltalin.android.ybuzzdetection.ScreenItemFactory;
import jp.co.weltalin.android.ybuzzdetection.domain.repository.AnalyticsTracker;
import jp.co.weltalin.android.ybuzzdetection.domain.repository.RailRepository;
import jp.co.weltalin.android.ybuzzdetection.model.DelayContentData;
import jp.co.weltalin.android.ybuzzdetection.model.DelayData;
import jp.co.weltalin.android.ybuzzdetection.model.RailData;
import jp.co.weltalin.android.ybuzzdetection.rail.RailDelayUtil;
import jp.co.weltalin.android.ybuzzdetection.search.RailFavoriteStore;
import jp.co.weltalin.android.ybuzzdetection.util.AppUtils;

/**
 * RemoteViewsService behind the rail widget's list. controller and dataLoader are null until
 * WidgetServiceBase.onCreate injects them, which runs before any factory is created.
 */
public class YBuzzDetectionWidgetRailListService extends WidgetServiceBase {
    private static final int WIDGET_STATE_LOADING = 1;
    private static final int WIDGET_STATE_ERROR = 2;
    private static final int WIDGET_STATE_LOADED = 3;
    private static final int WIDGET_STATE_INITIALIZE = 8;

    /**
     * Package-private so RailServiceFieldSetter can assign them from outside the class.
     */
    AnalyticsTracker controller;
    RailRepository dataLoader;

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new RailListViewsFactory();
    }

    /**
     * Feeds list rows to the widget host. items is always replaced as a whole, never changed in
     * place, so a row read sees one list or the other.
     */
    private class RailListViewsFactory implements RemoteViewsFactory, RailRepository.RailDelayListener {
        private RailFavoriteStore railSearch;
        private ComponentName widgetComponent;
        private AppWidgetManager appWidgetManager;
        private List<DelayData> items = new ArrayList<DelayData>();

        /**
         * Its extras are merged into the ACTION_START_RAIL_SERP template on tap, and the provider
         * copies them on to TopActivity.
         */
        private Intent createFillInIntent(DelayData item) {
            RailData railData = item.railData;
            String url = AppUtils.buildRailwayUrl(railData.getCode(), "rts_bz_and_widget_tr", true, false);
            Intent ret = new Intent();
            ret.putExtra("url", url);
            ret.putExtra("EXTRA_RAIL_DATA", railData);
            return ret;
        }

        /**
         * The view log and the item logs all share these params of type "widget" / "trainDelay".
         */
        private HashMap<String, String> getLogParams() {
            return ScreenItemFactory.analyticsParamsWithType(getApplicationContext(), "widget", "trainDelay");
        }

        private void loadAll() {
            loadLog(ScreenItemFactory.widgetReloadItems());
        }

        private void loadByIndex(int index) {
            loadLog(ScreenItemFactory.widgetItemsWithCount(index));
        }

        private void loadLog(ParamList<ParamMap> params) {
            controller.logView(params, getLogParams());
        }

        /**
         * Each state makes one container VISIBLE and the other three GONE. A value not listed here
         * leaves the widget as it is.
         */
        private void setLoadingState(int state) {
            switch (state) {
                case WIDGET_STATE_LOADING:
                    setVisibilities(View.GONE, View.GONE, View.VISIBLE, View.GONE);
                    break;
                case WIDGET_STATE_LOADED:
                    setVisibilities(View.GONE, View.VISIBLE, View.GONE, View.GONE);
                    break;
                case WIDGET_STATE_ERROR:
                    setVisibilities(View.GONE, View.GONE, View.GONE, View.VISIBLE);
                    break;
                case WIDGET_STATE_INITIALIZE:
                    setVisibilities(View.VISIBLE, View.GONE, View.GONE, View.GONE);
                    break;
            }
        }

        /**
         * Builds a whole new layout, not a partial one. updateAppWidget replaces the views of
         * every instance of the provider, so the adapter and all click intents must be set again
         * here, or taps stop working after a state change.
         */
        private void setVisibilities(int loading, int list, int list_container, int error) {
            final Context ctx = getApplicationContext();
            RemoteViews views = new RemoteViews(getPackageName(), R.layout.yokan_appwidget_rail_layout);

            views.setViewVisibility(R.id.loading_image_container, loading);
            views.setViewVisibility(R.id.rts_bz_list, list);
            views.setViewVisibility(R.id.rts_bz_list_container, list_container);
            views.setViewVisibility(R.id.yrd_reload_container, error);

            Intent serviceIntent = new Intent(ctx, YBuzzDetectionWidgetRailListService.class);
            views.setRemoteAdapter(R.id.rts_bz_list, serviceIntent);

            PendingIntent editIntent = RailDelayUtil.createBroadcastIntent(ctx, "jp.co.weltalin.android.ybuzzdetection.ACTION_START_RAIL_EDIT");
            views.setOnClickPendingIntent(R.id.yrd_item_edit_container, editIntent);

            PendingIntent iconIntent = RailDelayUtil.createBroadcastIntent(ctx, "jp.co.weltalin.android.ybuzzdetection.ACTION_START_RAIL_ICON");
            views.setOnClickPendingIntent(R.id.header_icon, iconIntent);

            PendingIntent reloadIntent = RailDelayUtil.createBroadcastIntent(ctx, "jp.co.weltalin.android.ybuzzdetection.ACTION_RELOAD_LIST");
            views.setOnClickPendingIntent(R.id.header_reload, reloadIntent);

            // Fill-in intents from getViewAt are merged into this template, which needs a mutable
            // PendingIntent.
            PendingIntent template = RailDelayUtil.createMutableBroadcastIntent(ctx, "jp.co.weltalin.android.ybuzzdetection.ACTION_START_RAIL_SERP");
            views.setPendingIntentTemplate(R.id.rts_bz_list, template);

            appWidgetManager.updateAppWidget(widgetComponent, views);
        }

        public RailListViewsFactory() {
        }

        @Override
        public void onCreate() {
            Context ctx = getApplicationContext();
            railSearch = new RailFavoriteStore(ctx);
            appWidgetManager = AppWidgetManager.getInstance(ctx);
            widgetComponent = new ComponentName(ctx, YBuzzDetectionWidgetRailProvider.class);
            // Must come after appWidgetManager and widgetComponent are set, since setVisibilities
            // uses both.
            setLoadingState(WIDGET_STATE_INITIALIZE);
            // The log key must be set before logView so the view is logged under it.
            controller.setPageId(getWidgetKey());
            controller.logView(null, getLogParams());
        }

        private String getWidgetKey() {
            return "SPACE_ID_PLACEHOLDER";
        }

        /**
         * With no favourite rails, the list is cleared and no delay request is made. Otherwise
         * items changes only when onComplete runs. An IOException keeps the old items and shows
         * the error state.
         */
        @Override
        public void onDataSetChanged() {
            List<RailData> favoriteRails = railSearch.getRails();
            if (favoriteRails.size() < 1) {
                items = new ArrayList<DelayData>();
                setLoadingState(WIDGET_STATE_INITIALIZE);
                loadByIndex(0);
            } else {
                try {
                    // Shown before the request, so the loading state is visible while
                    // getDelayListSync runs.
                    setLoadingState(WIDGET_STATE_LOADING);
                    dataLoader.getDelayListSync(favoriteRails, this);
                } catch (IOException e) {
                    setLoadingState(WIDGET_STATE_ERROR);
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onDestroy() {
        }

        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * Returns null when position is past the end. This happens when items was replaced with a
         * shorter list after getCount was read.
         */
        @Override
        public RemoteViews getViewAt(int position) {
            DelayData item;
            try {
                item = items.get(position);
            } catch (IndexOutOfBoundsException e) {
                return null;
            }
            RemoteViews row = new RemoteViews(getPackageName(), R.layout.yokan_appwidget_rail_item_layout);

            row.setTextViewText(R.id.rts_bz_train_name, item.getTrainName());
            row.setTextViewText(R.id.rts_bz_train_from, item.statusText);
            row.setTextViewText(R.id.rts_bz_train_to, getString(R.string.widget_rail_count, String.valueOf(item.causeCount)));
            row.setTextViewText(R.id.rts_bz_train_cause, getString(R.string.widget_rail_count, String.valueOf(item.updateCount)));
            // The showTime block below runs afterwards and sets the final visibility. With
            // showTime true the time view is VISIBLE even when delayTime is empty.
            String delayTime = item.time != null ? AppUtils.formatTimeForDisplay(item.time) : null;
            if (!TextUtils.isEmpty(delayTime)) {
                row.setViewVisibility(R.id.rts_bz_train_rtstime, View.VISIBLE);
                row.setTextViewText(R.id.rts_bz_train_rtstime, delayTime);
            } else {
                row.setViewVisibility(R.id.rts_bz_train_rtstime, View.GONE);
            }
            if (!item.showTime) {
                row.setViewVisibility(R.id.icon_time, View.GONE);
                row.setViewVisibility(R.id.rts_bz_train_rtstime, View.GONE);
            } else {
                row.setViewVisibility(R.id.icon_time, View.VISIBLE);
                row.setViewVisibility(R.id.rts_bz_train_rtstime, View.VISIBLE);
            }
            if (RailDelayUtil.isRecentDelay(item)) {
                row.setViewVisibility(R.id.rts_bz_train_new, View.VISIBLE);
            } else {
                row.setViewVisibility(R.id.rts_bz_train_new, View.GONE);
            }
            // An icon is set only for the active state; nothing here resets it for an inactive
            // item.
            if (item.causeActive) {
                row.setImageViewResource(R.id.icon_cause, R.drawable.ic_cause_a_14dp);
            }
            if (item.updateActive) {
                row.setImageViewResource(R.id.icon_update, R.drawable.ic_update_14dp);
            }
            row.setOnClickFillInIntent(R.id.rts_bz_item_layout, createFillInIntent(item));

            return row;
        }

        @Override
        public RemoteViews getLoadingView() {
            return null;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        /**
         * Ids are plain positions, which matches hasStableIds returning false.
         */
        @Override
        public long getItemId(int idx) {
            return idx;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * A null result counts as a failure and logs the reload items. On success the favourites
         * are read again, so rails changed during the request are merged as they are now.
         */
        @Override
        public void onComplete(DelayContentData delayContentData) {
            if (delayContentData != null) {
                List<RailData> favoriteRails = railSearch.getRails();
                items = RailDelayUtil.mergeDelays(getApplicationContext(), delayContentData, favoriteRails);
                setLoadingState(WIDGET_STATE_LOADED);
                // Logs the merged row count, not the number of favourites.
                loadByIndex(items.size());
            } else {
                setLoadingState(WIDGET_STATE_ERROR);
                loadAll();
            }
        }
    }
}
