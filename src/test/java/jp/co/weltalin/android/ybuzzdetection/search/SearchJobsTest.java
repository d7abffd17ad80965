package jp.co.weltalin.android.ybuzzdetection.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.constraints.trackers.Trackers;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import jp.co.weltalin.android.ybuzzdetection.BrowserLinks;
import jp.co.weltalin.android.ybuzzdetection.R;
import jp.co.weltalin.android.ybuzzdetection.YBuzzDetectionApplication;
import jp.co.weltalin.android.ybuzzdetection.browser.YBuzzDetectionBrowserActivity;
import jp.co.weltalin.android.ybuzzdetection.model.FavoriteItem;
import jp.co.weltalin.android.ybuzzdetection.model.SuggestHistoryData;
import jp.co.weltalin.android.ybuzzdetection.top.TopActivity;
import jp.co.weltalin.android.ybuzzdetection.workmanager.FavoriteBurstWorker;
import jp.co.weltalin.android.ybuzzdetection.workmanager.FavoriteNewWorker;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNotificationManager;

import stubs.AdvertisingIdStandIn;
import stubs.HostJobs;
import stubs.Start;

/**
 * Search and favorites as the started app reaches them: the search box, the browser, the favorites
 * panel, and the favorite workers' notifications against the API stand-in (stubs/api/posts.json:
 * "typhoon" bursts, "train delay" does not).
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = YBuzzDetectionApplication.class, shadows = {AdvertisingIdStandIn.class, HostJobs.class},
        instrumentedPackages = {"com.google.android.gms.ads.identifier", "androidx.core.app"})
public class SearchJobsTest {
    private static final TimeZone ZONE = TimeZone.getDefault();
    /** The stand-in data's last hour starts here (its newest post less an hour). */
    private static final long HOUR_AGO = 1798757700L;

    @BeforeClass
    public static void standIns() throws Exception {
        Start.startServers();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(ZONE);
        // WorkManager keeps its constraint trackers in a static: the next test's app makes its own.
        Trackers.setInstance(null);
    }

    @Before
    public void setUp() {
        // A user taps the screen: the window is in touch mode.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        SearchFavoriteDbHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .delete("table_favorite_push", null, null);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static List<String> suggestions(ListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            out.add(((SuggestHistoryData) adapter.getItem(i)).getQuery());
        }
        return out;
    }

    private static WebView webView(YBuzzDetectionBrowserActivity page) {
        return page.findViewById(R.id.web_view);
    }

    /** The device's clock shows this hour. */
    private static void localHour(int hour) {
        int utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(new SimpleTimeZone(((hour - utc + 36) % 24 - 12) * 3600000, "test"));
    }

    /** Online, with WorkManager running its work at once; counts the favorite requests' answers. */
    private AtomicInteger online(Application app) {
        ConnectivityManager network = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities validated = ShadowNetworkCapabilities.newInstance();
        shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), validated);
        Trackers.setInstance(null);
        Configuration config = new Configuration.Builder().setExecutor(Runnable::run).setTaskExecutor(Runnable::run).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, config, new WorkManagerTaskExecutor(config.getTaskExecutor()), true));
        AtomicInteger answers = new AtomicInteger();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("favorite".equals(intent.getStringExtra("jp.co.weltalin.android.ybuzzdetection.EXTRA_REQUEST_GROUP"))) {
                    answers.incrementAndGet();
                }
            }
        }, new IntentFilter("jp.co.weltalin.android.ybuzzdetection.ACTION_RECEIVED_RESPONSE"), Context.RECEIVER_EXPORTED);
        return answers;
    }

    /** Runs a worker as saving a favorite or turning on its notification enqueues it, until its requests are answered. */
    private static void run(Runnable enqueue, String name, AtomicInteger answers, int expected) throws Exception {
        enqueue.run();
        WorkManager work = WorkManager.getInstance(RuntimeEnvironment.getApplication());
        await(() -> {
            try {
                return work.getWorkInfosForUniqueWork(name + "_now").get().get(0).getState() == WorkInfo.State.SUCCEEDED
                        && answers.get() >= expected;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals(expected, answers.get());
    }

    private static ShadowNotificationManager notifications() {
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class));
    }

    @Test
    public void aSearchSuggestsThenOpensTheBrowserOnTheRealtimeSearch() throws Exception {
        TopActivity top = Robolectric.buildActivity(TopActivity.class).setup().get();
        YSearchBox box = top.findViewById(R.id.search_search_box);
        box.requestFocus();
        shadowOf(Looper.getMainLooper()).idle();
        box.setText("typh");
        ListView list = top.findViewById(R.id.suggest_list);
        await(() -> suggestions(list).contains("typhoon warning"));
        assertFalse(suggestions(list).contains("train delay"));

        box.setText("typhoon");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent browser = shadowOf(top).getNextStartedActivity();
        String url = "https://search.weltalin.co.jp/realtime/search?fr=rts_bz_and_ibr&ei=UTF-8&po=1&p=typhoon";
        assertEquals(url, browser.getStringExtra("EXTRA_YBROWSER_URL"));
        YBuzzDetectionBrowserActivity page = Robolectric.buildActivity(YBuzzDetectionBrowserActivity.class, browser).setup().get();
        assertEquals(url, shadowOf(webView(page)).getLastLoadedUrl());
        try (Cursor history = SearchHistoryStore.getInstance(top).queryHistory(null, "query = ?", new String[] {"typhoon"}, null, null)) {
            assertEquals(1, history.getCount());
        }
    }

    @Test
    public void aQuerySavedFromTheBrowserOpensFromTheFavoritesPanel() throws Exception {
        String url = BrowserLinks.buildSearchUrl("festival", "rts_bz_and_ibr");
        YBuzzDetectionBrowserActivity page = Robolectric.buildActivity(YBuzzDetectionBrowserActivity.class,
                BrowserLinks.browserIntent(RuntimeEnvironment.getApplication(), url)).setup().get();
        WebView web = webView(page);
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        page.findViewById(R.id.navi_favorite_imgbtn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<FavoriteItem> saved = new FavoritePushStore(page).getFavorites();
        assertEquals(1, saved.size());
        assertEquals("festival", saved.get(0).getQuery());
        assertFalse("saved once", page.findViewById(R.id.navi_favorite_imgbtn).isEnabled());

        page.findViewById(R.id.btn_favorite).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView panel = page.findViewById(R.id.listView);
        assertEquals("festival", ((FavoriteItem) panel.getAdapter().getItem(0)).getQuery());
        panel.performItemClick(panel.getAdapter().getView(0, null, panel), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BrowserLinks.buildSearchUrl("festival", "rts_bz_and_favlist"), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void theBurstWorkerNotifiesABurstOnceWhenItsQueryAllowsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FavoritePushStore store = new FavoritePushStore(app);
        store.addFavorite("typhoon");
        store.addFavorite("train delay");
        int typhoon = store.findByQuery("typhoon").first;
        store.updateToNewOnly(typhoon);
        AtomicInteger answers = online(app);
        // At night it asks nothing.
        localHour(3);
        run(() -> FavoriteBurstWorker.Companion.enqueue(app), "favorite_burst_worker", answers, 0);
        localHour(12);
        run(() -> FavoriteBurstWorker.Companion.enqueue(app), "favorite_burst_worker", answers, 1);
        assertEquals(0, notifications().size());

        store.updateToBoth(typhoon);
        run(() -> FavoriteBurstWorker.Companion.enqueue(app), "favorite_burst_worker", answers, 2);
        assertEquals(1, notifications().size());
        Notification burst = notifications().getNotification(typhoon + 100);
        assertEquals(app.getString(R.string.notification_favorite_spike, "typhoon"), burst.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("https://search.weltalin.co.jp/realtime/search?fr=rts_bz_and_push&ei=utf-8&p=typhoon&rkf=1",
                shadowOf(burst.contentIntent).getSavedIntent().getStringExtra("url"));
        // The query's next burst notification waits three hours.
        app.getSystemService(NotificationManager.class).cancelAll();
        run(() -> FavoriteBurstWorker.Companion.enqueue(app), "favorite_burst_worker", answers, 3);
        assertEquals(0, notifications().size());
    }

    @Test
    public void theNewPostWorkerNotifiesTwoOrMorePostsSinceTheQueryWasOpened() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FavoritePushStore store = new FavoritePushStore(app);
        for (String query : new String[] {"typhoon", "train delay", "festival"}) {
            store.addFavorite(query);
        }
        store.updateToBurstOnly(store.findByQuery("typhoon").first);
        ContentValues opened = new ContentValues();
        opened.put("timestamp", HOUR_AGO);
        SearchFavoriteDbHelper.getInstance(app).getWritableDatabase().update("table_favorite_push", opened, null, null);
        AtomicInteger answers = online(app);
        localHour(12);
        run(() -> FavoriteNewWorker.Companion.enqueue(app), "favorite_new_worker", answers, 1);
        // typhoon has 4 posts since, but asks for bursts only; festival has 1.
        assertEquals(1, notifications().size());
        assertEquals(app.getString(R.string.notification_favorite_new, "train delay"),
                notifications().getNotification(store.findByQuery("train delay").first + 200).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(1, store.getResultsAvailable("festival"));
        assertTrue(store.isFavoriteIconEnabled());
        // Opening a favorite clears its count.
        store.touchFavorite(store.findByQuery("festival").first);
        assertEquals(0, store.getResultsAvailable("festival"));
    }
}
