/*
 * Runs the rail delay home-screen widget. onUpdate schedules the update worker, binds each
 * widget's list to the rail list service, wires the header buttons and row template to broadcasts,
 * and then sends an update-list broadcast. onReceive turns tap actions into a click log plus
 * TopActivity launch. It turns update and reload actions into a data-changed notice, which makes
 * the list factories fetch again. A static controller is created on the first update and released
 * when the provider is disabled.
 */
package jp.co.weltalin.android.ybuzzdetection.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import jp.co.weltalin.android.ybuzzdetection.R;
import jp.co.weltalin.android.ybuzzdetection.YBuzzDetectionApplication;
import jp.co.weltalin.android.ybuzzdetection.domain.repository.AnalyticsTracker;
import jp.co.weltalin.android.ybuzzdetection.module.legacy.LegacyRepositoryModule;
import jp.co.weltalin.android.ybuzzdetection.rail.RailDelayUtil;
import jp.co.weltalin.android.ybuzzdetection.top.TopActivity;
import jp.co.weltalin.android.ybuzzdetection.workmanager.UpdateWidgetWorker;

public class YBuzzDetectionWidgetRailProvider extends BaseWidgetProvider implements RailWidgetController.RefreshListener {
    /**
     * Static, so every instance and broadcast share one controller. It is created in onUpdate and
     * unregistered and cleared in onDisabled.
     */
    private static RailWidgetController controller;

    /**
     * Fetches the analytics repository from the legacy module on each call and logs a click under
     * the widget category.
     */
    private void logEvent(final Context context, String action) {
        LegacyRepositoryModule.INSTANCE.provideCustomLogSenderRepository(context).logClick("widget", action);
    }
    /**
     * Builds, for each widget id, the same adapter and intents as the list service's
     * setVisibilities, except that the adapter intent also carries the widget id. onReceive
     * answers the ACTION_UPDATE_LIST sent at the end with notifyDataChanged.
     */
    private void updateWidgets(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        final int N = appWidgetIds.length;

        // Perform this loop procedure for each App Widget that belongs to this provider
        for (int i = 0; i < N; i++) {
            int appWidgetId = appWidgetIds[i];

            Intent intent = new Intent(context, YBuzzDetectionWidgetRailListService.class);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.yokan_appwidget_rail_layout);
            views.setRemoteAdapter(R.id.rts_bz_list, intent);

            PendingIntent editBroadcastIntent = RailDelayUtil.createBroadcastIntent(context, "jp.co.weltalin.android.ybuzzdetection.ACTION_START_RAIL_EDIT");
            views.setOnClickPendingIntent(R.id.yrd_item_edit_container, editBroadcastIntent);

            PendingIntent iconBroadcastIntent = RailDelayUtil.createBroadcastIntent(context, "jp.co.weltalin.android.ybuzzdetection.ACTION_START_RAIL_ICON");
            views.setOnClickPendingIntent(R.id.header_icon, iconBroadcastIntent);

            PendingIntent reloadIntent = RailDelayUtil.createBroadcastIntent(context, "jp.co.weltalin.android.ybuzzdetection.ACTION_RELOAD_LIST");
            views.setOnClickPendingIntent(R.id.header_reload, reloadIntent);

            PendingIntent template = RailDelayUtil.createMutableBroadcastIntent(context, "jp.co.weltalin.android.ybuzzdetection.ACTION_START_RAIL_SERP");
            views.setPendingIntentTemplate(R.id.rts_bz_list, template);
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
        RailDelayUtil.sendBroadcast(context, "jp.co.weltalin.android.ybuzzdetection.ACTION_UPDATE_LIST");
    }

    /**
     * NEW_TASK is needed to start an activity from a broadcast context. The tapped intent's
     * extras, such as a row's url and rail data, are copied first. widget is then set to 4,
     * replacing any extra of that name.
     */
    private void startTopActivity(final Context context, Intent intent) {
        Intent topLaunchIntent = new Intent(context, TopActivity.class);
        topLaunchIntent.setAction(Intent.ACTION_VIEW);
        topLaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        topLaunchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (intent.getExtras() != null)
            topLaunchIntent.putExtras(intent.getExtras());
        topLaunchIntent.putExtra("widget", 4);
        context.startActivity(topLaunchIntent);
    }

    /**
     * Targets every widget of this provider. The framework then calls onDataSetChanged on each
     * list's factory.
     */
    private void notifyDataChanged(final Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        ComponentName component = new ComponentName(context, YBuzzDetectionWidgetRailProvider.class);
        int[] appIds = manager.getAppWidgetIds(component);
        manager.notifyAppWidgetViewDataChanged(appIds, R.id.rts_bz_list);
    }

    @Override
    public void onActive() {
        UpdateWidgetWorker.Companion.schedule(YBuzzDetectionApplication.getInstance());
    }

    @Override
    public void onInactive() {
        UpdateWidgetWorker.Companion.schedule(YBuzzDetectionApplication.getInstance());
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        if (controller != null) {
            controller.unregister(context);
            controller = null;
        }
        // stop update job
        UpdateWidgetWorker.Companion.cancel(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The framework dispatch in super.onReceive runs first, so onUpdate and onDisabled still
        // happen with the screen off. Only this provider's own actions are skipped then.
        super.onReceive(context, intent);

        if (!isScreenInteractive(context)) {
            return;
        }

        switch (intent.getAction()) {
            case "jp.co.weltalin.android.ybuzzdetection.ACTION_START_RAIL_SERP":
            case "jp.co.weltalin.android.ybuzzdetection.ACTION_START_RAIL_ICON":
            case "jp.co.weltalin.android.ybuzzdetection.ACTION_START_RAIL_EDIT":
                // Example: EDIT logs edit, SERP (a row tap) logs text, and ICON keeps icon. All
                // three then open TopActivity with the tapped intent's extras.
                String action = "icon";
                if ("jp.co.weltalin.android.ybuzzdetection.ACTION_START_RAIL_EDIT".equals(intent.getAction())) {
                    action = "edit";
                } else if ("jp.co.weltalin.android.ybuzzdetection.ACTION_START_RAIL_SERP".equals(intent.getAction())) {
                    action = "text";
                }
                logEvent(context, action);
                startTopActivity(context, intent);
                break;
            case "jp.co.weltalin.android.ybuzzdetection.ACTION_UPDATE_LIST":
                notifyDataChanged(context);
                break;
            case "jp.co.weltalin.android.ybuzzdetection.ACTION_RELOAD_LIST":
                logEvent(context, "reload");
                notifyDataChanged(context);
                break;
            default:
                break;
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        if (controller == null) {
            // Built with the application context, so the static field never holds the short-lived
            // broadcast context.
            controller = new RailWidgetController(context.getApplicationContext(), this);
        }

        UpdateWidgetWorker.Companion.schedule(context);
        updateWidgets(context, appWidgetManager, appWidgetIds);
        // Impressions are logged under RAIL for all the ids in this update.
        AnalyticsTracker.logImpression("RAIL", appWidgetIds);
    }
}
