/*
 * Drives the started app under Robolectric. Each screen is built from the intent the previous one
 * started, taps go through Touch, and page loads are played by calling the WebView client's
 * callbacks by hand. Worker tests first call online, which marks the network validated and
 * installs a WorkManager that runs on the calling thread. It also counts response broadcasts of
 * the favorite request group. run then enqueues a worker and waits until its "_now" unique work
 * has succeeded and the expected answers have arrived. The default time zone, WorkManager's
 * trackers and the favorites table are static, and they are reset around every test.
 */
package jp.co.weltalin.android.ybuzzdetection.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.constraints.trackers.Trackers;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import jp.co.weltalin.android.ybuzzdetection.BrowserLinks;
import jp.co.weltalin.android.ybuzzdetection.FavoriteSettingsActivity;
import jp.co.weltalin.android.ybuzzdetection.R;
import jp.co.weltalin.android.ybuzzdetection.Touch;
import jp.co.weltalin.android.ybuzzdetection.YBuzzDetectionApplication;
import jp.co.weltalin.android.ybuzzdetection.binding.ResultItemBinding;
import jp.co.weltalin.android.ybuzzdetection.browser.YBuzzDetectionBrowserActivity;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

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
    // Read once at class load, before any test changes the default, so tearDown can restore it
    // after localHour.
    private static final TimeZone ZONE = TimeZone.getDefault();
    /** The stand-in data's last hour starts here (its newest post less an hour). */
    private static final long HOUR_AGO = 1798757700L;

    @BeforeClass
    public static void standIns() throws Exception {
        // Started once for the whole class, before any screen sends a request.
        Start.startServers();
    }

    @After
    public void tearDown() {
        // localHour replaces the process-wide default zone; without this the next test would read
        // a shifted clock.
        TimeZone.setDefault(ZONE);
        // WorkManager keeps its constraint trackers in a static: the next test's app makes its own.
        Trackers.setInstance(null);
        // So does the favorites database: the next test's app starts, as a new install, with none.
        SearchFavoriteDbHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .delete("table_favorite_push", null, null);
    }

    @Before
    public void setUp() {
        // A user taps the screen: the window is in touch mode.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // Emptied before as well as after, so the first test of the class also starts with no
        // saved query.
        SearchFavoriteDbHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .delete("table_favorite_push", null, null);
    }

    // Polls done every 20 ms for up to ten seconds. Between checks it runs the main looper's
    // pending tasks, so posted UI work and callbacks can progress. It fails with "timed out" once
    // the deadline passes while done is still false.
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static List<String> suggestions(ListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // A list with no adapter yet gives an empty list, so await keeps polling instead of
        // failing.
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
        // Picks the offset that turns the current UTC hour into the wanted one, within -12 to +11
        // hours. With UTC at 20 and hour 12: (12 - 20 + 36) % 24 - 12 = -8, and 20 - 8 = 12. With
        // hour 3: (3 - 20 + 36) % 24 - 12 = 7, and 20 + 7 = 27, which is 3 o'clock.
        TimeZone.setDefault(new SimpleTimeZone(((hour - utc + 36) % 24 - 12) * 3600000, "test"));
    }

    /** Online, with WorkManager running its work at once; counts the favorite requests' answers. */
    private AtomicInteger online(Application app) {
        ConnectivityManager network = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities validated = ShadowNetworkCapabilities.newInstance();
        // Marks the active network validated, so work that needs a network is not left waiting as
        // in FavoriteRulesTest.
        shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), validated);
        // Dropped so the new WorkManager builds trackers that read this connectivity state, not
        // state kept from an earlier instance.
        Trackers.setInstance(null);
        Configuration config = new Configuration.Builder().setExecutor(Runnable::run).setTaskExecutor(Runnable::run).build();
        // Executors that run each task at once on the calling thread, so enqueued work progresses
        // while await idles the looper.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, config, new WorkManagerTaskExecutor(config.getTaskExecutor()), true));
        AtomicInteger answers = new AtomicInteger();
        // Counts only responses whose request group is "favorite", so the app's other requests
        // leave the count alone.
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
        // enqueue must schedule a unique work named after the worker with "_now" appended. The
        // wait ends when that work has succeeded and at least the expected number of answers has
        // arrived.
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
        // Checked exactly after the wait, so one answer too many also fails. With expected 0 the
        // wait ends on the work's success alone.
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
        // Running the pending main-thread tasks lets the focus change reach the box before text is
        // typed.
        shadowOf(Looper.getMainLooper()).idle();
        box.setText("typh");
        ListView list = top.findViewById(R.id.suggest_list);
        // Suggestions arrive asynchronously, so the list is polled; "train delay" does not match
        // the typed text and must stay out.
        await(() -> suggestions(list).contains("typhoon warning"));
        assertFalse(suggestions(list).contains("train delay"));

        box.setText("typhoon");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Pressing search starts the browser as a new activity; the URL travels in the
        // EXTRA_YBROWSER_URL extra, with ei=UTF-8 and po=1.
        Intent browser = shadowOf(top).getNextStartedActivity();
        String url = "https://search.weltalin.co.jp/realtime/search?fr=rts_bz_and_ibr&ei=UTF-8&po=1&p=typhoon";
        assertEquals(url, browser.getStringExtra("EXTRA_YBROWSER_URL"));
        YBuzzDetectionBrowserActivity page = Robolectric.buildActivity(YBuzzDetectionBrowserActivity.class, browser).setup().get();
        assertEquals(url, shadowOf(webView(page)).getLastLoadedUrl());
        // The search is recorded exactly once in the history table.
        try (Cursor history = SearchHistoryStore.getInstance(top).queryHistory(null, "query = ?", new String[] {"typhoon"}, null, null)) {
            assertEquals(1, history.getCount());
        }
        // The second search, with no query saved yet, explains saving over the page until the banner is tapped.
        page = search(page, "typhoon path");
        TextView explain = Touch.shown(screen(page), page.getString(R.string.browser_favorite_explain));
        assertTrue("shown over the page", explain != null && Touch.drawnOver(explain, webView(page)));
        Touch.tap(explain);
        assertNull(Touch.shown(screen(page), page.getString(R.string.browser_favorite_explain)));
    }

    /** The user's search from a screen's search box: tap it, type, press search; the results page it opens, loaded. */
    private static YBuzzDetectionBrowserActivity search(Activity from, String query) {
        YSearchBox box = from.findViewById(R.id.search_search_box);
        // Tapped first, so the box gains focus as it would from a user's touch before typing.
        Touch.tap(box);
        box.setText(query);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent browser = shadowOf(from).getNextStartedActivity();
        YBuzzDetectionBrowserActivity page = Robolectric.buildActivity(YBuzzDetectionBrowserActivity.class, browser).setup().get();
        // Each result page is played through start and finish, so code that waits for a finished
        // load runs.
        loaded(webView(page));
        return page;
    }

    /** The web engine's part: the page the WebView is on starts and finishes loading. */
    private static void loaded(WebView web) {
        shadowOf(web).getWebViewClient().onPageStarted(web, web.getUrl(), null);
        shadowOf(web).getWebViewClient().onPageFinished(web, web.getUrl());
        Touch.settle();
    }

    /** Taps the text a user sees in a window. */
    private static void tap(View root, String text) {
        // Settled first so the text is laid out before it is looked up; a missing text fails and
        // names it.
        Touch.settle();
        TextView shown = Touch.shown(root, text);
        assertNotNull("not shown: " + text, shown);
        Touch.tap(shown);
        // A list's item click and a dialog's dismissal come a moment after the touch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static View screen(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    private static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** The favorites panel, opened from the search bar's favorite button. */
    private static View panel(YBuzzDetectionBrowserActivity page) {
        Touch.tap(page.findViewById(R.id.btn_favorite));
        // The list's parent is returned as the panel root, so lookups find the panel's Edit and
        // settings entries as well as its rows.
        return (View) page.findViewById(R.id.listView).getParent();
    }

    @Test
    public void queriesSavedFromTheResultsPageShowTheirNewPostCountsInThePanelAndOpenFromIt() throws Exception {
        // Online before any save, so the workers started by each save can run.
        AtomicInteger answers = online(RuntimeEnvironment.getApplication());
        // Noon, since the burst worker asks nothing at night (see the burst test).
        localHour(12);
        FavoritePushStore store = new FavoritePushStore(RuntimeEnvironment.getApplication());
        YBuzzDetectionBrowserActivity page = search(Robolectric.buildActivity(TopActivity.class).setup().get(), "typhoon");
        tap(screen(page), "Favorite");
        tap(dialog(), "Save");
        TextView added = Touch.shown(screen(page), "「typhoon」");
        assertTrue("the saved query over the page", added != null && Touch.drawnOver(added, webView(page)));
        // The save button is disabled once the page's query is saved.
        assertFalse("saved once", page.findViewById(R.id.navi_favorite_imgbtn).isEnabled());
        // The second save brings the expected answers to four: two saves, each answered once by
        // each of two workers.
        page = search(page, "train delay");
        tap(screen(page), "Favorite");
        tap(dialog(), "Save");
        // Each save starts the burst and new-post workers; the latter stores the counts of the stand-in's posts.
        await(() -> answers.get() == 4);

        View panel = panel(page);
        for (String query : new String[] {"typhoon", "train delay"}) {
            TextView row = Touch.shown(panel, query);
            assertNotNull(query + " listed", row);
            // The number beside each row must equal the count the store holds for that query.
            String count = String.valueOf(store.getResultsAvailable(query));
            assertNotNull(query + "'s count beside it", Touch.shown((View) row.getParent(), count));
        }
        tap(panel, "typhoon");
        // Opening from the panel loads the search with fr=rts_bz_and_favlist and resets the
        // query's count to zero.
        assertEquals(BrowserLinks.buildSearchUrl("typhoon", "rts_bz_and_favlist"), shadowOf(webView(page)).getLastLoadedUrl());
        assertEquals(0, store.getResultsAvailable("typhoon"));
    }

    @Test
    public void thePanelsEditRemovesAQueryAndDoneEndsEditing() throws Exception {
        FavoritePushStore store = new FavoritePushStore(RuntimeEnvironment.getApplication());
        // Saved through the store rather than the screens, so the panel opens with two rows.
        store.addFavorite("typhoon");
        store.addFavorite("train delay");
        YBuzzDetectionBrowserActivity page = Robolectric.buildActivity(YBuzzDetectionBrowserActivity.class,
                BrowserLinks.browserIntent(RuntimeEnvironment.getApplication(), BrowserLinks.buildSearchUrl("festival", "rts_bz_and_ibr"))).setup().get();
        View panel = panel(page);
        // Edit mode hides the settings entry; each row's action button then asks for removal.
        tap(panel, "Edit");
        assertNull(Touch.shown(panel, "Notification settings"));
        View row = (View) Touch.shown(panel, "typhoon").getParent();
        // The action button is reached through the row's binding, which the row keeps as its tag.
        Touch.tap(((ResultItemBinding) row.getTag()).actionButton);
        tap(dialog(), "Remove");
        // Confirming removes the query from the table and from the shown list.
        assertEquals(1, store.getFavorites().size());
        assertNull(Touch.shown(panel, "typhoon"));
        tap(panel, "Done");
        assertNotNull(Touch.shown(panel, "Edit"));
        assertNotNull(Touch.shown(panel, "Notification settings"));
    }

    @Test
    public void thePanelsSettingsChooseEachQuerysNotifications() throws Exception {
        FavoritePushStore store = new FavoritePushStore(RuntimeEnvironment.getApplication());
        store.addFavorite("typhoon");
        store.addFavorite("train delay");
        // The panel on the main screen, above its bottom bar.
        TopActivity top = Robolectric.buildActivity(TopActivity.class).setup().get();
        Touch.tap(top.findViewById(R.id.btn_favorite));
        tap(screen(top), "Notification settings");
        Intent next;
        do {
            // past the main screen's own first page
            next = shadowOf(top).getNextStartedActivity();
            // Started activities other than the settings screen are skipped; the test fails if the
            // queue empties before the settings screen appears.
            assertNotNull("the settings are not opened", next);
        } while (next.getComponent() == null || !next.getComponent().getClassName().equals(FavoriteSettingsActivity.class.getName()));
        FavoriteSettingsActivity settings = Robolectric.buildActivity(FavoriteSettingsActivity.class, next).setup().get();
        assertNotNull(Touch.shown(screen(settings), "typhoon"));
        // Saved with both notifications; off goes the rising-fast one.
        tap(screen(settings), "Rising fast");
        // 1 is the stored choice once only the rising-fast notification is off.
        assertEquals(1, (int) store.findByQuery("typhoon").second);
    }

    @Test
    public void aQuerysNotificationChoiceStaysWhenItsRowIsBoundAgain() throws Exception {
        FavoritePushStore store = new FavoritePushStore(RuntimeEnvironment.getApplication());
        store.addFavorite("typhoon");
        FavoriteSettingsActivity settings = Robolectric.buildActivity(FavoriteSettingsActivity.class,
                FavoriteSettingsActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        tap(screen(settings), "Rising fast");
        // A new layout of the list measures, and so binds, its rows again.
        settings.findViewById(R.id.list).requestLayout();
        Touch.settle();
        assertEquals(1, (int) store.findByQuery("typhoon").second);
        // After rebinding, the checkbox still shows rising-fast off, in line with the stored 1.
        assertFalse(((CheckBox) settings.findViewById(R.id.leftCheckBox)).isChecked());
    }

    @Test
    public void theResultsPagesBarGoesBackAndForwardReloadsStopsAndShares() throws Exception {
        String first = BrowserLinks.buildSearchUrl("typhoon", "rts_bz_and_ibr");
        String second = BrowserLinks.buildSearchUrl("train delay", "rts_bz_and_ibr");
        YBuzzDetectionBrowserActivity page = Robolectric.buildActivity(YBuzzDetectionBrowserActivity.class,
                BrowserLinks.browserIntent(RuntimeEnvironment.getApplication(), first)).setup().get();
        WebView web = webView(page);
        // The shadow WebView has a history only through pushEntryToHistory, which is what Back and
        // Forward move through.
        shadowOf(web).pushEntryToHistory(first);
        loaded(web);
        // A link on the page to another search.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, second);
        shadowOf(web).pushEntryToHistory(second);
        loaded(web);
        View screen = screen(page);
        tap(screen, "Back");
        assertEquals(first, web.getUrl());
        loaded(web);
        tap(screen, "Forward");
        assertEquals(second, web.getUrl());
        loaded(web);
        tap(screen, "Reload");
        // One reload so far; the next tap comes during a load that has started but not finished.
        assertEquals(1, shadowOf(web).getReloadInvocations());
        // While a page loads, the same button closes the load.
        shadowOf(web).getWebViewClient().onPageStarted(web, second, null);
        tap(screen, "Reload");
        // During a load the tap shows the wait message instead of reloading, so the reload count
        // stays at one.
        assertEquals(page.getString(R.string.common_loading_now_wait), ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(web).getReloadInvocations());

        tap(screen, "Share");
        tap(dialog(), "Share");
        Intent shared = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        // The shared text ends with a space and the current page's URL, which is the second search
        // after Forward.
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith(" " + second));
    }

    @Test
    public void aDownloadFromTheResultsPageIsSavedWhenConfirmed() throws Exception {
        // External storage reads as mounted for the file to be saved.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        YBuzzDetectionBrowserActivity page = Robolectric.buildActivity(YBuzzDetectionBrowserActivity.class,
                BrowserLinks.browserIntent(RuntimeEnvironment.getApplication(), BrowserLinks.buildSearchUrl("typhoon", "rts_bz_and_ibr"))).setup().get();
        WebView web = webView(page);
        loaded(web);
        // A download link on the page.
        shadowOf(web).getDownloadListener().onDownloadStart("https://example.com/typhoon.pdf", "", "", "application/pdf", 100);
        // Nothing is enqueued until the dialog's Save is tapped; then DownloadManager receives
        // exactly one request.
        tap(dialog(), "Save");
        DownloadManager downloads = page.getSystemService(DownloadManager.class);
        assertEquals(1, shadowOf(downloads).getRequestCount());
    }

    @Test
    public void theBurstWorkerNotifiesABurstOnceWhenItsQueryAllowsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FavoritePushStore store = new FavoritePushStore(app);
        store.addFavorite("typhoon");
        store.addFavorite("train delay");
        int typhoon = store.findByQuery("typhoon").first;
        // typhoon starts with new-post notifications only, while train delay keeps both.
        store.updateToNewOnly(typhoon);
        AtomicInteger answers = online(app);
        // At night it asks nothing.
        localHour(3);
        // At 3 o'clock the run succeeds with no answer at all.
        run(() -> FavoriteBurstWorker.Companion.enqueue(app), "favorite_burst_worker", answers, 0);
        localHour(12);
        // At noon one answer comes back, yet nothing is notified, because the bursting query has
        // its burst notification off.
        run(() -> FavoriteBurstWorker.Companion.enqueue(app), "favorite_burst_worker", answers, 1);
        assertEquals(0, notifications().size());

        // With bursts allowed for typhoon, the next run (two answers in all) posts exactly one
        // notification.
        store.updateToBoth(typhoon);
        run(() -> FavoriteBurstWorker.Companion.enqueue(app), "favorite_burst_worker", answers, 2);
        assertEquals(1, notifications().size());
        // Burst notifications use the query id plus 100 and new-post ones plus 200, so a query can
        // show both at once.
        Notification burst = notifications().getNotification(typhoon + 100);
        assertEquals(app.getString(R.string.notification_favorite_spike, "typhoon"), burst.extras.getString(Notification.EXTRA_TITLE));
        // The tap's URL spells the encoding as lowercase utf-8, unlike the search box's UTF-8, and
        // carries fr=rts_bz_and_push and rkf=1.
        assertEquals("https://search.weltalin.co.jp/realtime/search?fr=rts_bz_and_push&ei=utf-8&p=typhoon&rkf=1",
                shadowOf(burst.contentIntent).getSavedIntent().getStringExtra("url"));
        // The query's next burst notification waits three hours.
        app.getSystemService(NotificationManager.class).cancelAll();
        // This run is answered (three answers in all) but posts nothing.
        run(() -> FavoriteBurstWorker.Companion.enqueue(app), "favorite_burst_worker", answers, 3);
        assertEquals(0, notifications().size());
    }

    /** Every saved query was last opened an hour ago. */
    private static void openedAnHourAgo(Application app) {
        ContentValues opened = new ContentValues();
        opened.put("timestamp", HOUR_AGO);
        // An update with no where clause writes HOUR_AGO into the timestamp column of every row;
        // posts after it count as new for the new-post worker.
        SearchFavoriteDbHelper.getInstance(app).getWritableDatabase().update("table_favorite_push", opened, null, null);
    }

    @Test
    public void aQuerysBurstNotificationKeepsItsOwnTapAfterItsNewPostNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FavoritePushStore store = new FavoritePushStore(app);
        store.addFavorite("typhoon");
        int typhoon = store.findByQuery("typhoon").first;
        // Both notifications are on and the query was opened an hour ago, so each worker posts one
        // notification.
        store.updateToBoth(typhoon);
        openedAnHourAgo(app);
        AtomicInteger answers = online(app);
        localHour(12);
        run(() -> FavoriteBurstWorker.Companion.enqueue(app), "favorite_burst_worker", answers, 1);
        run(() -> FavoriteNewWorker.Companion.enqueue(app), "favorite_new_worker", answers, 2);
        assertEquals(2, notifications().size());
        // The burst notification's tap still carries the burst type and title after the new-post
        // notification for the same query was posted.
        Intent tap = shadowOf(notifications().getNotification(typhoon + 100).contentIntent).getSavedIntent();
        assertEquals("favorite_burst", tap.getStringExtra("type"));
        assertEquals(app.getString(R.string.notification_favorite_spike, "typhoon"), tap.getStringExtra("title"));
    }

    @Test
    public void theNewPostWorkerNotifiesTwoOrMorePostsSinceTheQueryWasOpened() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FavoritePushStore store = new FavoritePushStore(app);
        for (String query : new String[] {"typhoon", "train delay", "festival"}) {
            store.addFavorite(query);
        }
        // typhoon takes bursts only, so its new posts are not notified.
        store.updateToBurstOnly(store.findByQuery("typhoon").first);
        openedAnHourAgo(app);
        AtomicInteger answers = online(app);
        localHour(12);
        // A single answer serves the run over all three saved queries.
        run(() -> FavoriteNewWorker.Companion.enqueue(app), "favorite_new_worker", answers, 1);
        // typhoon has 4 posts since, but asks for bursts only; festival has 1.
        assertEquals(1, notifications().size());
        // Only train delay notifies, under its id plus 200.
        assertEquals(app.getString(R.string.notification_favorite_new, "train delay"),
                notifications().getNotification(store.findByQuery("train delay").first + 200).extras.getString(Notification.EXTRA_TITLE));
        // festival's one new post is still stored as its count, though it is below the two a
        // notification needs.
        assertEquals(1, store.getResultsAvailable("festival"));
        // A stored count turns the favorite icon on.
        assertTrue(store.isFavoriteIconEnabled());
        // Opening a favorite clears its count.
        store.touchFavorite(store.findByQuery("festival").first);
        assertEquals(0, store.getResultsAvailable("festival"));
    }
}
