/*
 * Drives a small home-screen widget that shows the top buzz word and opens a search for it on tap.
 * Broadcasts and network callbacks post messages to one background HandlerThread, where
 * WorkerCallback either loads the list (cache first, else a network request tagged buzzWidget) or
 * redraws from the shared static loadState, items and latestCreatedAt. A 200 response re-enters
 * the load step in MODE_LOAD_RESULT_SUCCESSFUL so the cache is read again, and a miss at that
 * point becomes an error rather than another request. The static initializer and onUpdate both
 * call ensureWorkerStarted; onDisabled tears the worker and listeners down.
 */
package jp.co.weltalin.android.ybuzzdetection.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.weltalin.android.ybuzzdetection.BuzzCacheStore;
import jp.co.weltalin.android.ybuzzdetection.R;
import jp.co.weltalin.android.ybuzzdetection.ScreenItemFactory;
import jp.co.weltalin.android.ybuzzdetection.SearchUrlBuilder;
import jp.co.weltalin.android.ybuzzdetection.YBuzzDetectionApplication;
import jp.co.weltalin.android.ybuzzdetection.communication.BuzzRequestLauncher;
import jp.co.weltalin.android.ybuzzdetection.communication.ResponseReceiver;
import jp.co.weltalin.android.ybuzzdetection.data.source.pref.PreferenceManager;
import jp.co.weltalin.android.ybuzzdetection.domain.repository.AnalyticsTracker;
import jp.co.weltalin.android.ybuzzdetection.model.BuzzItem;
import jp.co.weltalin.android.ybuzzdetection.model.BuzzListResponse;
import jp.co.weltalin.android.ybuzzdetection.module.legacy.LegacyRepositoryModule;
import jp.co.weltalin.android.ybuzzdetection.top.TopActivity;
import jp.co.weltalin.android.ybuzzdetection.util.AppUtils;

/**
 * Implementation of App Widget functionality for YBuzzDetection.
 */
public class YBuzzDetectionWidget2x1Provider extends BaseWidgetProvider {

    /**
     * Two message kinds on the worker: UI updates carry a load state in arg1, load requests carry
     * a mode in arg1.
     */
    private static final int HANDLER_MESSAGE_UI_UPDATE = 0;
    private static final int HANDLER_MESSAGE_INIT_LOAD_LIST = 1;

    /**
     * Sent as arg1 of HANDLER_MESSAGE_UI_UPDATE and mapped onto loadState in drawList;
     * DATA_EXPIRED draws the same as LOADING except for the loading text.
     */
    private static final int LOAD_STATE_LOADING = 1;
    private static final int LOAD_STATE_LOAD_FAILED = 2;
    private static final int LOAD_STATE_LOAD_LIST = 3;
    private static final int LOAD_STATE_DATA_EXPIRED = 6;

    /**
     * Modes sent as arg1 of HANDLER_MESSAGE_INIT_LOAD_LIST: SUCCESSFUL follows a 200 response and
     * turns a cache miss into failure, SHOW_PROGRESS_BAR skips the cache and requests the network
     * directly.
     */
    private static final int MODE_LOAD_RESULT_SUCCESSFUL = 4;
    private static final int MODE_SHOW_PROGRESS_BAR = 5;

    /**
     * createPendingIntent switches on these codes, and they also serve as the PendingIntent
     * request codes, keeping the tap and reload intents apart.
     */
    private static final int REQUEST_CODE_START_SERP = 512;
    private static final int REQUEST_CODE_RELOAD_LIST = 2048;

    /**
     * ClickEventReceiver dispatches on these actions; the extras carry the list timestamp and rank
     * so a tap can look the exact item up in the cache.
     */
    private static final String ACTION_START_SERP = "jp.co.weltalin.android.ybuzzdetection.ACTION_START_SERP";
    private static final String ACTION_RELOAD_LIST = "jp.co.weltalin.android.ybuzzdetection.ACTION_RELOAD_LIST";
    private static final String EXTRA_CREATED_AT = "createdAt";
    private static final String EXTRA_RANKING = "ranking";
    private static final String TAG_BUZZ_WIDGET = "buzzWidget";

    /**
     * Rebuilt by ensureWorkerStarted when missing or when the thread has died, and cleared by
     * onDisabled.
     */
    private static Handler workerHandler;
    private static Looper workerLooper;

    /**
     * Shared by the worker and ClickEventReceiver and created when the class loads.
     */
    private static BuzzCacheStore repository = new BuzzCacheStore(YBuzzDetectionApplication.getInstance(), 2);
    private static ResponseReceiver communicationClient;
    private static RailWidgetController refreshTimer;
    private static AnalyticsTracker analytics = LegacyRepositoryModule.INSTANCE
            .provideCustomLogSenderRepository(YBuzzDetectionApplication.getInstance());

    /**
     * Worker-owned state: loadState picks which views drawList shows, items supplies the displayed
     * word, and latestCreatedAt both tags tap intents and detects when a new list arrives.
     */
    private static LoadState loadState = LoadState.LOADING;
    private static List<BuzzItem> items = new ArrayList<>();
    private static String latestCreatedAt = null;

    static {
        // Runs at class load, so the worker also exists when a tap broadcast reaches
        // ClickEventReceiver before any onUpdate, since that receiver's access to these statics
        // loads this class.
        ensureWorkerStarted();
    }

    private static void setContentVisibility(RemoteViews remoteViews, Boolean visibility) {
        if (visibility) {
            remoteViews.setViewVisibility(R.id.wg_text_container, View.VISIBLE);
        } else {
            remoteViews.setViewVisibility(R.id.wg_text_container, View.GONE);
        }
    }

    private static void bindRefreshClick(RemoteViews remoteViews) {
        PendingIntent refreshIntent = createPendingIntent(REQUEST_CODE_RELOAD_LIST, null);
        remoteViews.setOnClickPendingIntent(R.id.wg_text_reload_bz, refreshIntent);
    }

    private static void bindItemClick(RemoteViews remoteViews, BuzzItem item) {
        PendingIntent clickIntent = createPendingIntent(REQUEST_CODE_START_SERP, item);
        remoteViews.setOnClickPendingIntent(R.id.wg_text_container, clickIntent);
    }

    private static void setLoadingVisibility(RemoteViews remoteViews, Boolean visibility, boolean isFirstTime) {
        if (visibility) {
            remoteViews.setViewVisibility(R.id.wg_text_loading, View.VISIBLE);
            Context context = YBuzzDetectionApplication.getInstance();
            // drawList passes false only for the data-expired state, which shows the update text
            // instead of the first-load text.
            if (isFirstTime) {
                remoteViews.setTextViewText(R.id.wg_text_external_msg_loading, context.getString(R.string.widget_detail_loading));
            } else {
                remoteViews.setTextViewText(R.id.wg_text_external_msg_loading, context.getString(R.string.widget_detail_loading_update));
            }
        } else {
            remoteViews.setViewVisibility(R.id.wg_text_loading, View.GONE);
        }
    }

    /**
     * Toggles the reload button; drawList shows it only in the error state.
     */
    private static void setProgressVisibility(RemoteViews remoteViews, Boolean visibility) {
        if (visibility) {
            remoteViews.setViewVisibility(R.id.wg_text_reload_bz, View.VISIBLE);
        } else {
            remoteViews.setViewVisibility(R.id.wg_text_reload_bz, View.GONE);
        }
    }

    private static void setRankingText(RemoteViews remoteViews, BuzzItem item) {
        String text = AppUtils.htmlToText(item.buzzWord);
        remoteViews.setTextViewText(R.id.wg_text_external_msg_data, text);
    }

    private static void sendMessage(int what) {
        // Drops any queued redraw before adding this one, so only the newest state is drawn.
        // Example: LOADING then LOAD_LIST posted before the worker runs leaves only LOAD_LIST. The
        // argument travels as arg1, while what is always HANDLER_MESSAGE_UI_UPDATE.
        if (workerHandler.hasMessages(HANDLER_MESSAGE_UI_UPDATE)) {
            workerHandler.removeMessages(HANDLER_MESSAGE_UI_UPDATE);
        }
        workerHandler.obtainMessage(HANDLER_MESSAGE_UI_UPDATE, what, 0).sendToTarget();
    }

    private static void ensureWorkerStarted() {
        // Restarts the thread when the looper was quit or its thread ended, and rebuilds the
        // handler on the new looper so messages reach a live queue.
        if (workerLooper == null || !workerLooper.getThread().isAlive()) {
            final HandlerThread serviceThread = new HandlerThread("YBuzzDetectionWidgetServiceThread",
                    Process.THREAD_PRIORITY_BACKGROUND);
            serviceThread.start();
            workerLooper = serviceThread.getLooper();
            workerHandler = new Handler(workerLooper, new WorkerCallback());
        }

        // Created only when null, so repeated calls are harmless; onDisabled unregisters and nulls
        // both listeners, and the next call here recreates them.
        if (communicationClient == null) {
            communicationClient = new ResponseReceiver(YBuzzDetectionApplication.getInstance(), new CommunicationCallback());
        }

        if (refreshTimer == null) {
            refreshTimer = new RailWidgetController(YBuzzDetectionApplication.getInstance(), new WidgetUpdateCallback());
        }
    }

    private static RemoteViews createRemoteViews() {
        Context context = YBuzzDetectionApplication.getInstance();

        int orientation = context.getResources().getConfiguration().orientation;
        // Portrait gets the portrait layout; every other orientation gets the landscape one.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return new RemoteViews(context.getPackageName(), R.layout.wg_text_portrait);
        } else {
            return new RemoteViews(context.getPackageName(), R.layout.wg_text_landscape);
        }
    }

    /**
     * Returns null for a request code outside the two cases; both intents are broadcasts to
     * ClickEventReceiver.
     */
    private static PendingIntent createPendingIntent(int requestCode, BuzzItem item) {
        PendingIntent pendingIntent = null;

        Intent intent;
        YBuzzDetectionApplication application = YBuzzDetectionApplication.getInstance();

        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with the same request code, so
        // each redraw's tap carries the current latestCreatedAt and ranking.
        int flags = PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        switch (requestCode) {
            case REQUEST_CODE_START_SERP:
                intent = new Intent(application, ClickEventReceiver.class);
                intent.setAction(ACTION_START_SERP);
                // Only the timestamp and rank travel with the tap, so the receiver rereads the
                // item from the cache and can tell when it is gone.
                intent.putExtra(EXTRA_CREATED_AT, latestCreatedAt);
                intent.putExtra(EXTRA_RANKING, item.ranking);
                pendingIntent = PendingIntent.getBroadcast(application, requestCode, intent,
                        flags);
                break;
            case REQUEST_CODE_RELOAD_LIST:
                intent = new Intent(application, ClickEventReceiver.class);
                intent.setAction(ACTION_RELOAD_LIST);
                pendingIntent = PendingIntent.getBroadcast(application, requestCode, intent,
                        flags);
                break;
            default:
                break;
        }
        return pendingIntent;
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);

        if (communicationClient != null) {
            communicationClient.unregister(context);
            communicationClient = null;
        }

        if (refreshTimer != null) {
            refreshTimer.unregister(context);
            refreshTimer = null;
        }

        if (workerLooper != null) {
            // quit discards queued messages, and workerHandler becomes null, so
            // ensureWorkerStarted must run before the next sendMessage.
            workerLooper.quit();
            workerLooper = null;
            workerHandler = null;
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // The worker may have been stopped by onDisabled, so it is ensured before posting; the
        // loading redraw is queued ahead of the load request, so it is drawn first.
        ensureWorkerStarted();
        sendMessage(LOAD_STATE_LOADING);
        workerHandler.sendEmptyMessage(HANDLER_MESSAGE_INIT_LOAD_LIST);
        AnalyticsTracker.logImpression("2x1", appWidgetIds);
    }

    /**
     * Handles widget taps: a search tap reloads the tapped item by timestamp and rank and opens
     * TopActivity with a search URL, or redraws as expired and refetches if the item is missing; a
     * reload tap shows loading and restarts the cache-first load.
     */
    public static class ClickEventReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                return;
            }

            boolean dataExpired = false;
            String action = intent.getAction();
            if (ACTION_START_SERP.equals(action)) {
                String createdAt = intent.getStringExtra(EXTRA_CREATED_AT);
                int ranking = intent.getIntExtra(EXTRA_RANKING, 0);
                BuzzItem item = repository.loadBuzzTopic(createdAt, ranking);
                if (item == null) {
                    // A null lookup is treated as expired data rather than an error.
                    dataExpired = true;
                } else {
                    SearchUrlBuilder.Builder builder = new SearchUrlBuilder.Builder(item.buzzWord, "rts_bz_and_widget_small");
                    builder.setPoEnabled(true);
                    builder.setMdEnabled(true);
                    String url = builder.build().buildUrl();

                    // NEW_TASK is needed because the activity is started from a receiver context;
                    // CLEAR_TOP clears activities above an existing TopActivity in the task.
                    Intent serpIntent = new Intent(context, TopActivity.class);
                    serpIntent.setAction(Intent.ACTION_VIEW);
                    serpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    serpIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    serpIntent.putExtra("url", url);
                    serpIntent.putExtra("widget", 2);
                    context.startActivity(serpIntent);
                    analytics.logClick("widget", "text");
                }
            }
            if (dataExpired) {
                // Expired data redraws with the update-style loading text and skips the cache,
                // requesting the network directly through MODE_SHOW_PROGRESS_BAR.
                sendMessage(LOAD_STATE_DATA_EXPIRED);
                workerHandler.obtainMessage(HANDLER_MESSAGE_INIT_LOAD_LIST,
                        MODE_SHOW_PROGRESS_BAR, 0).sendToTarget();
            } else if (ACTION_RELOAD_LIST.equals(action)) {
                // A reload tap takes the cache-first path, so a usable cached list is redrawn
                // without a request; other actions do nothing here.
                sendMessage(LOAD_STATE_LOADING);
                workerHandler.sendEmptyMessage(HANDLER_MESSAGE_INIT_LOAD_LIST);
            }
        }
    }

    /**
     * Runs on the worker thread, so cache reads and redraws stay off the main thread and run one
     * at a time in posting order.
     */
    private static class WorkerCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message message) {
            boolean isFinished = false;
            switch (message.what) {
                case HANDLER_MESSAGE_INIT_LOAD_LIST:
                    startLoadBuzzList(message);
                    break;
                case HANDLER_MESSAGE_UI_UPDATE:
                    isFinished = drawList(message);
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler fall through to its own handleMessage, which does
            // nothing for this plain Handler.
            return isFinished;
        }

        private void startLoadBuzzList(Message message) {
            // check database first
            if (message.arg1 != MODE_SHOW_PROGRESS_BAR) {
                try {
                    BuzzListResponse response = repository.loadBuzzRange(0, 100);
                    // Fewer than 10 cached items counts as unusable, and so does a list whose
                    // first 10 all lack a buzzWord or thumbnailUrl.
                    if (response != null && response.buzzItems != null && response.buzzItems.size() >= 10) {
                        // the list is usable if one of the top items has both fields filled
                        boolean hasValidItem = false;
                        // The size check above guarantees indexes 0 to 9 exist. Example: items 0
                        // to 2 empty and item 3 filled makes the list usable.
                        for (int i = 0; i < 10; i++) {
                            BuzzItem item = response.buzzItems.get(i);
                            if (!TextUtils.isEmpty(item.buzzWord) &&
                                    !TextUtils.isEmpty(item.thumbnailUrl)) {
                                hasValidItem = true;
                                break;
                            }
                        }
                        if (hasValidItem) {
                            loadState = LoadState.LOADED;

                            // drop older data
                            repository.trimOldBuzz();

                            // A first load or a changed createdAt marks a new list; only then are
                            // postOnMainThread and the view log called, so redraws of the same
                            // list log nothing.
                            String createdAt = response.buzzHead.createdAt;
                            if (TextUtils.isEmpty(latestCreatedAt) || !latestCreatedAt.equals(createdAt)) {
                                postOnMainThread(YBuzzDetectionApplication.getInstance(),
                                        getPlacementId());
                                HashMap<String, String> additions = ScreenItemFactory.analyticsParamsWithType(
                                        YBuzzDetectionApplication.getInstance(),
                                        "widget",
                                        "small");
                                analytics.logView(ScreenItemFactory.singleItemList("widget",
                                        "text"), additions);

                            }
                            // Stored after the comparison so the next load can detect a change;
                            // tap intents built later read it for their cache lookup.
                            latestCreatedAt = createdAt;
                            items = response.buzzItems;
                            // The redraw is queued, so it runs after this message finishes.
                            sendMessage(LOAD_STATE_LOAD_LIST);
                            return;
                        }
                        // If the cache has 10 or more items but none is usable, this fails only
                        // after a network response; otherwise it goes on to request the network.
                        if (message.arg1 == MODE_LOAD_RESULT_SUCCESSFUL) {
                            sendMessage(LOAD_STATE_LOAD_FAILED);
                            return;
                        }
                    }
                } catch (Exception e) {
                    // Any cache error is printed and treated as a miss, falling through to the
                    // request or failure below.
                    e.printStackTrace();
                    // continue to load list
                }
            }

            // nothing usable in database, so start loading buzz list
            if (message.arg1 == MODE_LOAD_RESULT_SUCCESSFUL) {
                // MODE_LOAD_RESULT_SUCCESSFUL means the network already answered, so a miss now
                // becomes an error instead of another request.
                sendMessage(LOAD_STATE_LOAD_FAILED);
            } else {
                // CommunicationCallback recognizes the reply by TAG_BUZZ_WIDGET.
                BuzzRequestLauncher.startBuzzRequest(YBuzzDetectionApplication.getInstance(),
                        1, 100, TAG_BUZZ_WIDGET,
                        true);
            }
        }

        /**
         * Maps arg1 onto loadState, builds fresh views and pushes them to the widget. An unlisted
         * arg1, such as LOAD_STATE_UI_REFRESH, keeps the current loadState and simply redraws it.
         */
        private boolean drawList(Message message) {
            try {
                switch (message.arg1) {
                    case LOAD_STATE_LOADING:
                    case LOAD_STATE_DATA_EXPIRED:
                        loadState = LoadState.LOADING;
                        break;
                    case LOAD_STATE_LOAD_FAILED:
                        loadState = LoadState.ERROR;
                        break;
                    case LOAD_STATE_LOAD_LIST:
                        loadState = LoadState.LOADED;
                        break;
                    default:
                        break;
                }

                RemoteViews remoteViews = createRemoteViews();

                // Each state shows exactly one of the loading text, the reload button or the
                // content.
                if (loadState == LoadState.LOADING) {
                    setLoadingVisibility(remoteViews, true, message.arg1 != LOAD_STATE_DATA_EXPIRED);
                    setProgressVisibility(remoteViews, false);
                    setContentVisibility(remoteViews, false);
                } else if (loadState == LoadState.ERROR) {
                    setLoadingVisibility(remoteViews, false, false);
                    setProgressVisibility(remoteViews, true);
                    setContentVisibility(remoteViews, false);
                } else if (loadState == LoadState.LOADED) {
                    setLoadingVisibility(remoteViews, false, false);
                    setProgressVisibility(remoteViews, false);
                    setContentVisibility(remoteViews, true);

                    // Only the top item is shown; with no items the content text and tap intent
                    // stay unset on these new views.
                    if (items != null && items.size() > 0) {
                        BuzzItem item = items.get(0);
                        setRankingText(remoteViews, item);
                        bindItemClick(remoteViews, item);
                    }
                }

                // Bound in every state, though the button is visible only on error.
                bindRefreshClick(remoteViews);
                // Updating by ComponentName sends the same views to every placed instance of this
                // provider.
                AppWidgetManager.getInstance(YBuzzDetectionApplication.getInstance()).updateAppWidget(
                        new ComponentName(YBuzzDetectionApplication.getInstance(), YBuzzDetectionWidget2x1Provider.class),
                        remoteViews);
            } catch (Exception ignored) {
                // Drawing errors are printed and dropped, leaving the widget as it was.
                ignored.printStackTrace();
            }
            return false;
        }

    }

    private static class CommunicationCallback implements ResponseReceiver.ResponseListener {

        @Override
        public void onResponse(int statusCode, String response, String id, String headerPart) {
            // Responses with any other id are ignored.
            if (TAG_BUZZ_WIDGET.equals(id)) {
                // A 200 reruns the load step in MODE_LOAD_RESULT_SUCCESSFUL and records
                // SystemClock.elapsedRealtime, time since boot, under final_top_access_time; any
                // other status shows the error state.
                if (statusCode == 200) {
                    workerHandler.obtainMessage(HANDLER_MESSAGE_INIT_LOAD_LIST,
                            MODE_LOAD_RESULT_SUCCESSFUL, 0).sendToTarget();

                    new PreferenceManager(YBuzzDetectionApplication.getInstance()).setLong(
                            "final_top_access_time",
                            SystemClock.elapsedRealtime());
                } else {
                    sendMessage(LOAD_STATE_LOAD_FAILED);
                }
            }
        }
    }

    private static class WidgetUpdateCallback implements RailWidgetController.RefreshListener {

        @Override
        public void onActive() {
            // LOAD_STATE_UI_REFRESH is unmapped in drawList, so this redraws the current state
            // without reloading.
            sendMessage(LOAD_STATE_UI_REFRESH);
        }

        @Override
        public void onInactive() {
            // Nothing to do
        }
    }

    /**
     * A compile-time constant, so its use above compiles; 0 matches none of the states drawList
     * maps.
     */
    private static final int LOAD_STATE_UI_REFRESH = 0;

    private static String getPlacementId() {
        // Fixed ID passed to postOnMainThread when a new list appears.
        return "YOUR_WIDGET_2X1_SPACE_ID";
    }
}
