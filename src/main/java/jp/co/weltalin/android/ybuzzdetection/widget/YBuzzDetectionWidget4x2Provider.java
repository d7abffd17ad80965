package jp.co.weltalin.android.ybuzzdetection.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.weltalin.android.ybuzzdetection.CachedRequestLoader;
import jp.co.weltalin.android.ybuzzdetection.BuzzCacheStore;
import jp.co.weltalin.android.ybuzzdetection.R;
import jp.co.weltalin.android.ybuzzdetection.ResultCallback;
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

public class YBuzzDetectionWidget4x2Provider extends BaseWidgetProvider {

    private static Looper workerLooper;
    private static Handler workerHandler;
    private static ResponseReceiver apiClient;
    private static RailWidgetController updateScheduler;
    private static BuzzCacheStore buzzStore =
            new BuzzCacheStore(YBuzzDetectionApplication.getInstance(), 2);
    private static CachedRequestLoader imageLoader =
            new CachedRequestLoader(YBuzzDetectionApplication.getInstance(), 2);
    private static AnalyticsTracker analytics =
            LegacyRepositoryModule.provideCustomLogSenderRepository(YBuzzDetectionApplication.getInstance());

    private static LoadState state = LoadState.LOADING;
    private static List<BuzzItem> items = new ArrayList<>();
    private static String createdAt = null;
    private static int itemIndex = 0;
    private static long nextTickTime = 0;
    private static boolean pendingUpdate = false;

    static {
        initialize();
        imageLoader.setCallback(new ImageLoadedCallback());
    }

    /**
     * 非同期処理を開始する.
     */
    private static void initialize() {
        // バックグラウンドのワーカスレッドを起動
        if (workerLooper == null || !workerLooper.getThread().isAlive()) {
            HandlerThread thread = new HandlerThread("YBuzzDetectionWidgetServiceThread", Process.THREAD_PRIORITY_BACKGROUND);
            thread.start();
            workerLooper = thread.getLooper();
            workerHandler = new Handler(workerLooper, new WidgetMessageHandler());
        }
        // API応答を待ち受ける
        if (null == apiClient) {
            apiClient = new ResponseReceiver(
                    YBuzzDetectionApplication.getInstance(),
                    new BuzzResultCallback()
            );
        }
        // 更新スケジューラ設定
        if (null == updateScheduler) {
            updateScheduler = new RailWidgetController(YBuzzDetectionApplication.getInstance(), new WidgetTickListener());
        }
    }

    private static RemoteViews buildRemoteViews() {
        Context appContext = YBuzzDetectionApplication.getInstance();
        int orientation = appContext.getResources().getConfiguration().orientation;
        // The layout is chosen on every rebuild, so a rotation takes effect at the next view
        // update.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return new RemoteViews(appContext.getPackageName(), R.layout.widget_4x2);
        } else {
            return new RemoteViews(appContext.getPackageName(), R.layout.widget_4x2_landscape);
        }
    }

    private static PendingIntent buildPendingIntent(int id, @Nullable BuzzItem buzzTopic) {
        YBuzzDetectionApplication appContext = YBuzzDetectionApplication.getInstance();
        Intent i = null;
        switch (id) {
            // The id doubles as the PendingIntent request code, so each click target gets its own
            // PendingIntent. An id not listed here returns null.
            case 256:
                // アイコンをクリックした場合
                i = new Intent(appContext, ClickEventReceiver.class);
                i.setAction("jp.co.weltalin.android.ybuzzdetection.ACTION_START_APP");
                i.putExtra("createdAt", createdAt);
                break;
            // Only the app icon and the SERP cases attach createdAt. The receiver uses it with
            // ranking to find the clicked topic in buzzStore.
            case 1536:
                // 入力ボックスをクリックした場合
                i = new Intent(appContext, ClickEventReceiver.class);
                i.setAction("jp.co.weltalin.android.ybuzzdetection.ACTION_START_SEARCH");
                break;
            // Falls through to 512. Both cases require a non-null buzzTopic.
            case 768:
                // アイテムの画像をクリックした場合
            case 512:
                // アイテムのテキストをクリックした場合
                i = new Intent(appContext, ClickEventReceiver.class);
                i.setAction("jp.co.weltalin.android.ybuzzdetection.ACTION_START_SERP");
                i.putExtra("createdAt", createdAt);
                i.putExtra("ranking", buzzTopic.ranking);
                break;
            case 2048:
                // 更新ボタンをクリックした場合
                i = new Intent(appContext, ClickEventReceiver.class);
                i.setAction("jp.co.weltalin.android.ybuzzdetection.ACTION_RELOAD_LIST");
                break;
        }

        if (null != i) {
            // FLAG_CANCEL_CURRENT replaces an earlier PendingIntent with the same request code, so
            // each redraw carries the current createdAt and ranking.
            return PendingIntent.getBroadcast(appContext, id, i, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            return null;
        }
    }

    private static void setDetailsVisible(RemoteViews views, boolean visible) {
        if (visible) {
            views.setViewVisibility(R.id.thumbnail_frame, View.VISIBLE);
            views.setViewVisibility(R.id.buzz_term_text, View.VISIBLE);
        } else {
            views.setViewVisibility(R.id.thumbnail_frame, View.GONE);
            views.setViewVisibility(R.id.buzz_term_text, View.GONE);
        }
    }

    private static void bindItemClicks(RemoteViews views, BuzzItem item) {
        views.setOnClickPendingIntent(R.id.buzz_term_text, buildPendingIntent(512, item));
        views.setOnClickPendingIntent(R.id.thumbnail_frame, buildPendingIntent(768, item));
    }

    private static void bindHeaderClicks(RemoteViews views) {
        views.setOnClickPendingIntent(R.id.app_icon, buildPendingIntent(256, null));
        views.setOnClickPendingIntent(R.id.form, buildPendingIntent(1536, null));
        views.setOnClickPendingIntent(R.id.reload, buildPendingIntent(2048, null));
    }

    private static void setLoadingState(RemoteViews views, boolean visible, boolean isFirstTry) {
        if (visible) {
            views.setViewVisibility(R.id.loading, View.VISIBLE);
            if (isFirstTry) {
                views.setTextViewText(R.id.widgetFlipperTitle, YBuzzDetectionApplication.getInstance().getString(R.string.widget_search_progress));
            } else {
                views.setTextViewText(R.id.widgetFlipperTitle, YBuzzDetectionApplication.getInstance().getString(R.string.widget_search_retry));
            }
        } else {
            views.setViewVisibility(R.id.loading, View.GONE);
        }
    }

    private static void setErrorVisible(RemoteViews views, boolean visible) {
        if (visible) {
            views.setViewVisibility(R.id.error, View.VISIBLE);
        } else {
            views.setViewVisibility(R.id.error, View.GONE);
        }
    }

    private static void bindItem(RemoteViews views, BuzzItem item) {
        views.setTextViewText(R.id.buzz_term_text, AppUtils.htmlToText(item.title));
        views.setTextViewText(R.id.buzz_voted_text, AppUtils.htmlToText(item.description));
        if (!TextUtils.isEmpty(item.imageUrl)) {
            // サムネイル画像はキャッシュに存在するか？
            byte[] thumbnail = buzzStore.loadThumbnail(item.imageUrl);
            if (thumbnail != null) {
                Bitmap decoded = BitmapFactory.decodeByteArray(thumbnail, 0, thumbnail.length);
                views.setImageViewBitmap(R.id.thumbnail, decoded);
                views.setViewVisibility(R.id.thumbnail, View.VISIBLE);
            } else {
                // 読み込み待ち状態
                views.setViewVisibility(R.id.thumbnail, View.GONE);
            }
        } else {
            // サムネイルの指定なし
            views.setViewVisibility(R.id.thumbnail, View.GONE);
        }
    }

    /**
     * Coalesces view updates. Every view update uses what 0 (ACTION_UPDATE_VIEW), with the action
     * in arg1, so any queued one is dropped first. Only the newest state change is drawn; for
     * example, TRY followed quickly by FAILED draws only FAILED.
     */
    private static void sendWorkerMessage(int action) {
        if (workerHandler.hasMessages(0)) {
            // すでに送信済みのメッセージをキャンセル
            workerHandler.removeMessages(0);
        }
        workerHandler.obtainMessage(0, action, 0).sendToTarget();
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        if (null != apiClient) {
            apiClient.unregister(context);
            apiClient = null;
        }
        if (null != updateScheduler) {
            updateScheduler.unregister(context);
            updateScheduler = null;
        }
        // The handler is cleared together with the looper; initialize() recreates both.
        if (null != workerLooper) {
            workerLooper.quit();
            workerLooper = null;
            workerHandler = null;
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        // Recreates the worker thread, receiver and scheduler if onDisabled cleared them or the
        // thread has died.
        initialize();

        // 表示更新を試みる
        if (isScreenInteractive(YBuzzDetectionApplication.getInstance())
                && state != LoadState.ERROR) {
            // スリープ中や、エラー時は更新しない
            workerHandler.obtainMessage(WidgetMessageHandler.ACTION_LOAD_LIST, WidgetMessageHandler.ACTION_REQUEST_SERVER, 0).sendToTarget();
        } else {
            // Consumed by WidgetTickListener.onActive, which then starts a server load.
            pendingUpdate = true;
        }

        // アナリティクス送信
        AnalyticsTracker.logImpression("4x2", appWidgetIds);
    }

    private static class WidgetMessageHandler implements Handler.Callback {

        // Message.what
        private static final int ACTION_UPDATE_VIEW = 0;
        private static final int ACTION_LOAD_LIST = 1;

        // Message.arg1
        private static final int ACTION_REDRAW = 0;
        private static final int ACTION_TRY = 1;
        private static final int ACTION_FAILED = 2;
        private static final int ACTION_LOADED = 3;
        private static final int ACTION_RESPONSE_RECEIVED = 4;
        private static final int ACTION_REQUEST_SERVER = 5;
        private static final int ACTION_NOT_RETRY = 6;
        private static final int ACTION_CHECK_IMAGE = 7;

        /**
         * Rotation covers at most the first 10 items. Any index at or past the list size or 10
         * wraps to 0. With 25 items, index 10 becomes 0; with 4 items, index 4 becomes 0.
         */
        private int clampIndex(int index) {
            return (index < items.size() && index < 10) ? index : 0;
        }

        /**
         * Time left until the current item may be replaced, floored at 0. If nextTickTime was set
         * 7000 ms ahead and the image arrives after 2000 ms, this returns 5000.
         */
        private int remainingDelay(long nextTickTime) {
            long delay = nextTickTime - System.currentTimeMillis();
            return (delay >= 0) ? (int)delay : 0;
        }

        /**
         * タイトルと説明文が空でない次の項目の位置を返す.
         */
        private int nextValidIndex(int itemIndex) {
            boolean isInvalid = true;
            do {
                itemIndex = clampIndex(itemIndex);
                BuzzItem item = items.get(itemIndex);
                if (TextUtils.isEmpty(item.title) || TextUtils.isEmpty(item.description)) {
                    itemIndex++;
                } else {
                    isInvalid = false;
                }
            } while (isInvalid);
            return itemIndex;
        }

        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case ACTION_UPDATE_VIEW:
                    try {
                        // At most one tick may be pending. Every view update cancels it, and only
                        // the LOADED branch posts it again.
                        workerHandler.removeCallbacks(tickRunnable);
                        switch (msg.arg1) {
                            case ACTION_FAILED:
                                // 失敗
                                state = LoadState.ERROR;
                                break;
                            case ACTION_TRY:
                            case ACTION_NOT_RETRY:
                                // 取得開始通知、初期状態
                                state = LoadState.LOADING;
                                break;
                            case ACTION_LOADED:
                                // 画像を受信、または画像なし
                                state = LoadState.LOADED;
                                break;
                            case ACTION_CHECK_IMAGE:
                                // 次の項目の画像を読み込む
                                state = LoadState.IMAGE_LOADING;
                                break;
                        }

                        // Viewオブジェクトを現在の状態(state)に合わせて更新
                        RemoteViews views = buildRemoteViews();
                        if (LoadState.LOADING == state) {
                            // ACTION_NOT_RETRY shows the widget_search_retry text. Every other
                            // loading cause shows widget_search_progress.
                            setLoadingState(views, true, msg.arg1 != ACTION_NOT_RETRY);
                            setErrorVisible(views, false);
                            setDetailsVisible(views, false);
                        } else if (LoadState.ERROR == state) {
                            setLoadingState(views, false, false);
                            setErrorVisible(views, true);
                            setDetailsVisible(views, false);
                        } else if (LoadState.LOADED == state) {
                            setLoadingState(views, false, false);
                            setErrorVisible(views, false);
                            setDetailsVisible(views, true);

                            if (items != null && items.size() > 0) {
                                // The same index that IMAGE_LOADING peeked at is found again here,
                                // so the item shown is the one whose image was just requested.
                                itemIndex = nextValidIndex(itemIndex);
                                BuzzItem item = items.get(itemIndex);
                                bindItem(views, item);
                                bindItemClicks(views, item);
                                // Advances past the shown item so the next IMAGE_LOADING pass
                                // looks at the following one.
                                itemIndex++;
                            }
                            // タイムアウト時刻を取得
                            int delay = remainingDelay(nextTickTime);
                            // 一定時間経過後に自分自身にアクションを送信
                            workerHandler.postDelayed(tickRunnable, delay);
                        } else if (LoadState.IMAGE_LOADING == state) {
                            // 次の項目の画像を確認
                            if (items != null && items.size() > 0) {
                                // Peeks only; itemIndex is left unchanged so LOADED displays this
                                // same item.
                                int index = nextValidIndex(itemIndex);
                                BuzzItem item = items.get(index);
                                boolean hasImage = !TextUtils.isEmpty(item.imageUrl);
                                // The item currently shown stays up at least until this time, even
                                // when the image loads sooner. It matches the 7000 ms load
                                // timeout, so a slow load does not add extra delay.
                                nextTickTime = System.currentTimeMillis() + 7000L;
                                if (hasImage) {
                                    // 次の画像をロード
                                    imageLoader.loadWithTimeout(item.imageUrl, 7000);
                                } else {
                                    sendWorkerMessage(ACTION_LOADED);
                                }
                            }
                        }
                        // 共通のフィルードの設定
                        bindHeaderClicks(views);
                        AppWidgetManager.getInstance(YBuzzDetectionApplication.getInstance())
                                .updateAppWidget(
                                        new ComponentName(YBuzzDetectionApplication.getInstance(), YBuzzDetectionWidget4x2Provider.class),
                                        views);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case ACTION_LOAD_LIST:
                    // 一覧を読み込む
                    //---------------------- ローカルキャッシュ読み込み ----------------------//
                    if (msg.arg1 != ACTION_REQUEST_SERVER) {
                        try {
                            // キャッシュをチェック
                            BuzzListResponse cache = buzzStore.loadBuzzRange(0, 100);
                            // With fewer than 10 cached items, or when reading throws, control
                            // falls through to the server request below.
                            if (cache != null && cache.items != null && cache.items.size() >= 10) {
                                boolean isValid = false;
                                for (int i = 0; i < 10; i++) {
                                    BuzzItem topic = cache.items.get(i);
                                    if (!TextUtils.isEmpty(topic.title) && !TextUtils.isEmpty(topic.description)) {
                                        isValid = true;
                                        break;
                                    }
                                }
                                // This check guarantees that nextValidIndex can stop within the
                                // first 10 items.
                                if (isValid) {
                                    // サーバーを待たずにウィジェットを更新
                                    state = LoadState.LOADED;
                                    buzzStore.trimOldBuzz();
                                    // キャッシュ保持しているIDを取得
                                    String cacheAt = cache.meta.createdAt;
                                    // Analytics for a cached series are sent only once per
                                    // distinct createdAt.
                                    if (TextUtils.isEmpty(createdAt) || !createdAt.equals(cacheAt)) {
                                        // IDが現在保持しているIDと同じ場合は送信済みの系列なのでアナリティクスを送信しない
                                        postOnMainThread(YBuzzDetectionApplication.getInstance(), getWidgetKey());
                                        HashMap<String, String> wParams =
                                                ScreenItemFactory.analyticsParamsWithType(YBuzzDetectionApplication.getInstance(),
                                                        "widget", "large");
                                        analytics.logView(
                                                ScreenItemFactory.widgetItemsWithForm(10), wParams);
                                    }
                                    createdAt = cacheAt;
                                    itemIndex = 0;
                                    items = cache.items;
                                    // Shows nothing directly; CHECK_IMAGE preloads the first image
                                    // and LOADED then displays it.
                                    sendWorkerMessage(ACTION_CHECK_IMAGE);
                                    return false;
                                }
                                // At least 10 items exist, but none of the first 10 is
                                // displayable. This shows the error and makes no server request.
                                sendWorkerMessage(ACTION_FAILED);
                                return false;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    //---------------------- ローカルキャッシュ読み込み ----------------------//
                    // キャッシュの読み込みに失敗、または明示的なリクエストを要求する場合
                    if (msg.arg1 == ACTION_RESPONSE_RECEIVED) {
                        // エラーを表示
                        sendWorkerMessage(ACTION_FAILED);
                    } else {
                        // サーバーから取得
                        BuzzRequestLauncher.startBuzzRequest(YBuzzDetectionApplication.getInstance(),
                                1,
                                100,
                                "buzzWidget",
                                true);
                    }
                    break;
            }
            return false;
        }
    }

    private static String getWidgetKey() {
        return "YOUR_SPACE_ID";
    }

    public static class ClickEventReceiver extends BroadcastReceiver {

        public ClickEventReceiver() {
            // Runs whenever this receiver is constructed. It starts a server load only when no
            // view update is queued.
            if (!workerHandler.hasMessages(0)) {
                workerHandler.obtainMessage(
                        WidgetMessageHandler.ACTION_LOAD_LIST,
                        WidgetMessageHandler.ACTION_REQUEST_SERVER,
                        0
                ).sendToTarget();
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                return;
            }

            String action = intent.getAction();
            boolean notResult = false;

            if ("jp.co.weltalin.android.ybuzzdetection.ACTION_START_APP".equals(action)) {
                // アイコン
                Intent startIntent = new Intent(context, TopActivity.class);
                startIntent.setAction(Intent.ACTION_VIEW);
                startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startIntent.putExtra("widget", 1);
                context.startActivity(startIntent);
                // アナリティクス送信
                analytics.logClick("widget", "icon");
            } else if ("jp.co.weltalin.android.ybuzzdetection.ACTION_START_SERP".equals(action)) {
                // 文字列とサムネイルの画像
                String createdAt = intent.getStringExtra("createdAt");
                int ranking = intent.getIntExtra("ranking", 0);
                BuzzItem topicItem = buzzStore.loadBuzzTopic(createdAt, ranking);
                // The topic for this createdAt and ranking is no longer in the store. The widget
                // shows loading and fetches a fresh list.
                if (topicItem == null) {
                    notResult = true;
                } else {
                    // 対応する単語で検索用URLを構築
                    SearchUrlBuilder.Builder searchUrlBuilder =
                            new SearchUrlBuilder.Builder(topicItem.title, "rts_bz_and_widget_large");
                    searchUrlBuilder.setPoEnabled(true);
                    searchUrlBuilder.setMdEnabled(true);
                    String serpUrl = searchUrlBuilder.build().buildUrl();
                    Intent startIntent = new Intent(context, TopActivity.class);
                    startIntent.setAction(Intent.ACTION_VIEW);
                    startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startIntent.putExtra("url", serpUrl);
                    startIntent.putExtra("widget", 1);
                    context.startActivity(startIntent);
                    // アナリティクス送信
                    analytics.logClickWithPosition("widget", "text", topicItem.ranking);
                }
            } else if ("jp.co.weltalin.android.ybuzzdetection.ACTION_START_SEARCH".equals(action)) {
                // 検索フォームをクリックした場合
                Intent startIntent = new Intent(context, TopActivity.class);
                startIntent.setAction(Intent.ACTION_VIEW);
                startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startIntent.putExtra("start_search", true);
                startIntent.putExtra("widget", 1);
                context.startActivity(startIntent);
                // アナリティクス送信
                analytics.logClick("widget", "form");
            }

            if (notResult) {
                // The loading view is queued before the load request, so the retry text appears
                // first.
                sendWorkerMessage(WidgetMessageHandler.ACTION_NOT_RETRY);
                workerHandler.obtainMessage(
                        WidgetMessageHandler.ACTION_LOAD_LIST,
                        WidgetMessageHandler.ACTION_REQUEST_SERVER,
                        0
                ).sendToTarget();
            } else if ("jp.co.weltalin.android.ybuzzdetection.ACTION_START_SERVICE".equals(action)
                    || "jp.co.weltalin.android.ybuzzdetection.ACTION_RELOAD_LIST".equals(action)) {
                // The list load is sent with arg1 0, so it tries the cache before the server.
                sendWorkerMessage(WidgetMessageHandler.ACTION_TRY);
                workerHandler.sendEmptyMessage(WidgetMessageHandler.ACTION_LOAD_LIST);
            }
        }
    }

    private static class BuzzResultCallback implements ResponseReceiver.ResponseListener {

        @Override
        public void onResponse(int requestCode, String keyword, String group, String cachename) {
            if ("buzzWidget".equals(group)) {
                if (requestCode == 200) {
                    // JSONを受信
                    workerHandler.obtainMessage(
                            WidgetMessageHandler.ACTION_LOAD_LIST,
                            WidgetMessageHandler.ACTION_RESPONSE_RECEIVED,
                            0
                    ).sendToTarget();
                    // 最終アクセス時間を保持
                    YBuzzDetectionApplication application = YBuzzDetectionApplication.getInstance();
                    // Time since boot, not wall-clock time. It is only comparable with other
                    // elapsedRealtime values from the same boot.
                    long elapsedRealtimeMillis = SystemClock.elapsedRealtime();
                    PreferenceManager pref = new PreferenceManager(application);
                    pref.setLong("final_top_access_time", elapsedRealtimeMillis);
                } else {
                    sendWorkerMessage(WidgetMessageHandler.ACTION_FAILED);
                }
            }
        }
    }

    private static Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            YBuzzDetectionApplication application = YBuzzDetectionApplication.getInstance();
            // While the screen is not interactive the rotation stops. onActive restarts it through
            // ACTION_REDRAW.
            if (isScreenInteractive(application)) {
                sendWorkerMessage(WidgetMessageHandler.ACTION_CHECK_IMAGE);
            }
        }
    };

    private static class WidgetTickListener implements RailWidgetController.RefreshListener {

        @Override
        public void onActive() {
            if (pendingUpdate) {
                pendingUpdate = false;
                sendWorkerMessage(WidgetMessageHandler.ACTION_TRY);
                workerHandler.obtainMessage(
                        WidgetMessageHandler.ACTION_LOAD_LIST,
                        WidgetMessageHandler.ACTION_REQUEST_SERVER,
                        0
                ).sendToTarget();
            } else {
                // ACTION_REDRAW matches no case in the state switch, so the current state is
                // redrawn. In LOADED this shows the next item and posts a new tick.
                sendWorkerMessage(WidgetMessageHandler.ACTION_REDRAW);
            }
        }

        @Override
        public void onInactive() {
        }
    }

    private static class ImageLoadedCallback implements ResultCallback {

        @Override
        public void onResult(int success, String cacheKey, byte[] response, int cacheGroup) {
            // 画像読み込み完了
            sendWorkerMessage(WidgetMessageHandler.ACTION_LOADED);
        }
    }
}
