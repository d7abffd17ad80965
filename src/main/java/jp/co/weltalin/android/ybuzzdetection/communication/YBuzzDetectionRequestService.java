/*
 * Runs background requests queued as intents with a known action. Each request fetches the
 * intent's URL, parses a 200 response according to the action, and then broadcasts
 * ACTION_RECEIVED_RESPONSE with the status code, URL, group and any popular data. Parsing either
 * writes buzz or popular snapshots to a BuzzCacheStore, or updates favorites through
 * FavoritePushStore and raises notifications. The fields request, requestedUrl and requestGroup
 * are shared with onStartCommand under lock, so a cancel intent can stop a running request whose
 * URL and group both match. The request's onCancel hook sets canceled.
 */
package jp.co.weltalin.android.ybuzzdetection.communication;

import android.content.Intent;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.weltalin.android.ybuzzdetection.BuzzCacheStore;
import jp.co.weltalin.android.ybuzzdetection.R;
import jp.co.weltalin.android.ybuzzdetection.data.source.api.model.BuzzApiDataModel;
import jp.co.weltalin.android.ybuzzdetection.data.source.api.model.PopularTweetApiDataModel;
import jp.co.weltalin.android.ybuzzdetection.model.BuzzWordTopicConverter;
import jp.co.weltalin.android.ybuzzdetection.model.FavoriteItem;
import jp.co.weltalin.android.ybuzzdetection.model.PopularTweetDataConverter;
import jp.co.weltalin.android.ybuzzdetection.push.FavoriteNotifier;
import jp.co.weltalin.android.ybuzzdetection.search.FavoritePushStore;
import jp.co.weltalin.android.ybuzzdetection.util.HttpRequest;
import jp.co.weltalin.android.ybuzzdetection.util.HttpTask;
import jp.co.weltalin.android.ybuzzdetection.util.HttpTaskSsl;

import com.google.gson.Gson;

public class YBuzzDetectionRequestService extends InjectableJobIntentService {
    private static final String ACTION_RECEIVED_RESPONSE = "jp.co.weltalin.android.ybuzzdetection.ACTION_RECEIVED_RESPONSE";
    private static final String ACTION_REQUEST_ARRIVAL = "jp.co.weltalin.android.ybuzzdetection.ACTION_REQUEST_ARRIVAL";
    private static final String ACTION_REQUEST_BURST = "jp.co.weltalin.android.ybuzzdetection.ACTION_REQUEST_BURST";
    private static final String ACTION_REQUEST_CANCEL = "jp.co.weltalin.android.ybuzzdetection.ACTION_REQUEST_CANCEL";
    private static final String ACTION_REQUEST_FIRST = "jp.co.weltalin.android.ybuzzdetection.ACTION_REQUEST_FIRST";
    private static final String ACTION_REQUEST_NEXT = "jp.co.weltalin.android.ybuzzdetection.ACTION_REQUEST_NEXT";
    private static final String ACTION_REQUEST_OTHER = "jp.co.weltalin.android.ybuzzdetection.ACTION_REQUEST_OTHER";
    private static final String ACTION_REQUEST_POPULAR = "jp.co.weltalin.android.ybuzzdetection.ACTION_REQUEST_POPULAR";
    private static final String ACTION_REQUEST_TWEET_COUNT_NOTIFY = "jp.co.weltalin.android.ybuzzdetection.ACTION_REQUEST_TWEET_COUNT_NOTIFY";
    protected static final String EXTRA_FROM_WIDGET = "jp.co.weltalin.android.ybuzzdetection.EXTRA_FROM_WIDGET";
    private static final String EXTRA_REQUESTED_URL = "jp.co.weltalin.android.ybuzzdetection.EXTRA_REQUESTED_URL";
    private static final String EXTRA_REQUEST_COUNT = "jp.co.weltalin.android.ybuzzdetection.EXTRA_REQUEST_COUNT";
    protected static final String EXTRA_REQUEST_GROUP = "jp.co.weltalin.android.ybuzzdetection.EXTRA_REQUEST_GROUP";
    private static final String EXTRA_RESPONSE_DATA = "jp.co.weltalin.android.ybuzzdetection.EXTRA_RESPONSE_DATA";
    protected static final String EXTRA_START_INDEX = "jp.co.weltalin.android.ybuzzdetection.EXTRA_START_INDEX";
    private static final String EXTRA_STATUS_CODE = "jp.co.weltalin.android.ybuzzdetection.EXTRA_STATUS_CODE";
    /**
     * These three are not assigned in this class; they must be set before a buzz or popular
     * response is parsed, because the process methods dereference them.
     */
    BuzzWordTopicConverter buzzMapper;
    Gson gson;
    PopularTweetDataConverter popularTweetMapper;
    /**
     * This is the request in flight. handleRequest creates and clears it while holding lock, and
     * onStartCommand reads it under the same lock to cancel it.
     */
    protected HttpRequest request;
    protected final Object lock = new Object();
    /**
     * Both hold null while idle; a cancel intent must equal both of them.
     */
    protected String requestedUrl = null;
    protected String requestGroup = null;
    /**
     * Reset at the start of each handleRequest, so a cancel from an earlier request does not carry
     * over.
     */
    protected boolean canceled = false;

    /**
     * Reads the stream as JSON into BuzzApiDataModel and converts it for the given start and
     * length. Widget requests save the snapshot to cache store 2, other requests to store 1. The
     * save result decides success.
     */
    private boolean processNextBuzz(InputStream buzz, int start, int length, boolean isWidget) {
        return new BuzzCacheStore(getApplicationContext(), isWidget ? 2 : 1).saveBuzzSnapshot(this.buzzMapper.convert(this.gson.fromJson(new InputStreamReader(buzz), BuzzApiDataModel.class), start, length));
    }

    /**
     * For each parsed burst entry, copies id, active flag, notification type and next notify time
     * from every saved favorite with an equal query; with several matches the last one wins. If
     * the notifier accepts the entry, it posts the notification and postpones that id's next
     * search.
     */
    private void processBurst(InputStream xml) {
        FavoritePushStore store = new FavoritePushStore(getApplicationContext());
        List<FavoriteItem> notifications = store.parseBurstResponse(xml);
        List<FavoriteItem> favorites = store.getFavorites();
        for (FavoriteItem notification : notifications) {
            for (FavoriteItem favorite : favorites) {
                if (favorite.getQuery().equals(notification.getQuery())) {
                    notification.setId(favorite.getId());
                    notification.setActive(favorite.getActive());
                    notification.setNotificationType(favorite.getNotificationType());
                    notification.setNextNotifyTime(favorite.getNextNotifyTime());
                }
            }
            FavoriteNotifier notifier = new FavoriteNotifier(getApplicationContext());
            if (notifier.isBurstNotifiable(notification)) {
                notifier.notifyFavoriteBurst(notification);
                store.postponeSearchTime(notification.getId());
            }
        }
    }

    /**
     * Walks the saved favorites, not the response entries. Each favorite takes the results count
     * of a response entry with an equal query (the last one if several match). Each favorite is
     * then offered for a new-results notification, including favorites that matched nothing.
     */
    private void applyTweetCounts(FavoritePushStore store, List<FavoriteItem> notifications) {
        for (FavoriteItem favorite : store.getFavorites()) {
            for (FavoriteItem notification : notifications) {
                if (notification.getQuery().equals(favorite.getQuery())) {
                    favorite.setResultsCount(notification.getResultsCount());
                }
            }
            FavoriteNotifier notifier = new FavoriteNotifier(getApplicationContext());
            if (notifier.isNewNotifiable(favorite)) {
                notifier.notifyFavoriteNew(favorite);
            }
        }
    }

    /**
     * Ends with exactly one broadcast. The status is the HTTP code, or 0 when there is no network,
     * when connecting throws, when the stream is missing, or when parsing fails or reports false.
     */
    private void handleRequest(Intent intent) {
        InputStream xml = null;
        boolean result = false;
        String action = intent != null ? intent.getAction() : null;
        String url = intent.getDataString();
        String group = intent.getStringExtra(EXTRA_REQUEST_GROUP);
        boolean isWidget = intent.getBooleanExtra(EXTRA_FROM_WIDGET, false);
        int task = -1;

        // Both default to -1 when the extras are absent, and are passed to the buzz converter as
        // they are.
        int start = intent.getIntExtra(EXTRA_START_INDEX, -1);
        int oneTime = intent.getIntExtra(EXTRA_REQUEST_COUNT, -1);
        // The widget refresh action ignores the intent's data and extras. It builds a buzz URL for
        // items 1 to 100 from the realtime.url system property, or from the api_domain_url
        // resource when that property is unset, and it tags the request as group buzzWidget.
        if (ACTION_REQUEST_OTHER.equals(action)) {
            String urlBase = System.getProperty("realtime.url", getString(R.string.api_domain_url));
            group = "buzzWidget";
            url = TopicUriBuilder.buildBuzzUri(urlBase, 1, 100).toString();
            isWidget = true;
            start = 1;
            oneTime = 100;
        }
        String popularData = "";
        this.canceled = false;
        // The request is not attempted; status 0 is broadcast with empty popular data.
        if (!HttpTask.isNetworkConnected(getApplicationContext())) {
            broadcastResponse(0, url, group, "");
            return;
        }
        try {
            // URL, group and request are set together under the lock, so a cancel match sees a
            // consistent set.
            synchronized (this.lock) {
                this.requestedUrl = url;
                this.requestGroup = group;
                createRequest(url, new HashMap<>());
            }
            // connect runs outside the lock, so onStartCommand can take the lock and cancel while
            // connect blocks.
            this.request.connect();
            // Once the cancel hook has set canceled, task stays -1 and -1 is broadcast.
            if (!this.canceled) {
                task = this.request.getResponseCode();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failed connection is reported with status 0
            task = 0;
        }
        if (task == 200) {
            try {
                xml = this.request.getInputStream();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A stream that could not be obtained is reported with status 0.
            if (xml == null) {
                task = 0;
            }
        }
        // Only a 200 with a stream gets parsed. FIRST and OTHER use processFirstBuzz and NEXT uses
        // processNextBuzz. An exception leaves result false, so a 200 whose JSON fails to parse is
        // broadcast as 0.
        if (task == 200 && xml != null) {
            try {
                if (!ACTION_REQUEST_FIRST.equals(action) && !ACTION_REQUEST_OTHER.equals(action)) {
                    if (ACTION_REQUEST_NEXT.equals(action)) {
                        result = processNextBuzz(xml, start, oneTime, isWidget);
                    } else if (ACTION_REQUEST_POPULAR.equals(action)) {
                        // Only this branch fills popularData; other actions broadcast an empty
                        // string.
                        popularData = processPopular(xml);
                        result = true;
                    } else if (ACTION_REQUEST_ARRIVAL.equals(action)) {
                        new FavoritePushStore(getApplicationContext()).updateResultsAvailable(xml);
                        result = true;
                    } else if (ACTION_REQUEST_TWEET_COUNT_NOTIFY.equals(action)) {
                        FavoritePushStore store = new FavoritePushStore(getApplicationContext());
                        applyTweetCounts(store, store.updateResultsAvailable(xml));
                        result = true;
                    } else if (ACTION_REQUEST_BURST.equals(action)) {
                        processBurst(xml);
                        result = true;
                    } else {
                        result = true;
                    }
                } else {
                    result = processFirstBuzz(xml, start, oneTime, isWidget);
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            if (!result) {
                task = 0;
            }
        }
        // Closed whatever the parse outcome; a close failure is only logged.
        if (xml != null) {
            try {
                xml.close();
            } catch (IOException e3) {
                e3.printStackTrace();
            }
        }
        // Cleared under the lock, so a later cancel intent finds nothing to match.
        synchronized (this.lock) {
            if (this.request != null) {
                this.request.cancel();
                this.request = null;
            }
            this.requestGroup = null;
            this.requestedUrl = null;
        }
        broadcastResponse(task, url, group, popularData);
    }

    private void createRequest(String url, Map<String, String> properties) {
        // Checks the field, which handleRequest has just set to url; both variants set canceled
        // from their cancel hook.
        if (this.requestedUrl.startsWith("https://")) {
            this.request = new HttpTaskSsl(url, properties, false) {
                @Override
                public void onCancel() {
                    YBuzzDetectionRequestService.this.canceled = true;
                }
            };
        } else {
            this.request = new HttpTask(url, properties) {
                @Override
                public void onCancel() {
                    YBuzzDetectionRequestService.this.canceled = true;
                }
            };
        }
    }

    /**
     * The URL and group extras let a receiver tell which request this answers.
     */
    private void broadcastResponse(int statusCode, String requestedUrl, String group, String popularData) {
        Intent intent = new Intent(ACTION_RECEIVED_RESPONSE);
        intent.putExtra(EXTRA_STATUS_CODE, statusCode);
        intent.putExtra(EXTRA_REQUESTED_URL, requestedUrl);
        intent.putExtra(EXTRA_REQUEST_GROUP, group);
        intent.putExtra(EXTRA_RESPONSE_DATA, popularData);
        sendBroadcast(intent);
    }

    /**
     * Does the same parse and save as processNextBuzz; the two differ only in which actions call
     * them.
     */
    private boolean processFirstBuzz(InputStream buzz, int start, int length, boolean isWidget) {
        return new BuzzCacheStore(getApplicationContext(), isWidget ? 2 : 1).saveBuzzSnapshot(this.buzzMapper.convert(this.gson.fromJson(new InputStreamReader(buzz), BuzzApiDataModel.class), start, length));
    }

    /**
     * Popular data always goes to cache store 3, apart from buzz stores 1 and 2; the string the
     * store returns is what gets broadcast.
     */
    private String processPopular(InputStream popular) {
        return new BuzzCacheStore(getApplicationContext(), 3).savePopularBuzzes(this.popularTweetMapper.convert(this.gson.fromJson(new InputStreamReader(popular), PopularTweetApiDataModel.class)));
    }

    /**
     * Only the seven request actions are handled; an empty, unknown or cancel action is dropped
     * without a broadcast.
     */
    @Override
    protected void onHandleWork(Intent intent) {
        String action = intent.getAction();
        if (!TextUtils.isEmpty(action) && !ACTION_REQUEST_CANCEL.equals(action) && Arrays.asList("jp.co.weltalin.android.ybuzzdetection.ACTION_REQUEST_FIRST", "jp.co.weltalin.android.ybuzzdetection.ACTION_REQUEST_NEXT", "jp.co.weltalin.android.ybuzzdetection.ACTION_REQUEST_OTHER", "jp.co.weltalin.android.ybuzzdetection.ACTION_REQUEST_POPULAR", "jp.co.weltalin.android.ybuzzdetection.ACTION_REQUEST_ARRIVAL", "jp.co.weltalin.android.ybuzzdetection.ACTION_REQUEST_TWEET_COUNT_NOTIFY", "jp.co.weltalin.android.ybuzzdetection.ACTION_REQUEST_BURST").contains(action)) {
            handleRequest(intent);
        }
    }

    /**
     * Runs on each start before the work is queued. A cancel therefore reaches a request already
     * in flight instead of waiting behind it, but only when both URL and group match. An intent
     * with no action is not queued.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent != null ? intent.getAction() : null;
        if (TextUtils.isEmpty(action)) {
            return 0;
        }
        String.format("onStartCommand %s", action);
        if (ACTION_REQUEST_CANCEL.equals(action)) {
            String url = intent.getDataString();
            String group = intent.getStringExtra(EXTRA_REQUEST_GROUP);
            synchronized (this.lock) {
                if (this.requestedUrl != null && this.requestGroup != null && this.request != null && this.requestedUrl.equals(url) && this.requestGroup.equals(group)) {
                    this.request.cancel();
                }
            }
        }
        // Every intent with an action, including a cancel, is still queued; onHandleWork then
        // ignores the cancel.
        return super.onStartCommand(intent, flags, startId);
    }
}
