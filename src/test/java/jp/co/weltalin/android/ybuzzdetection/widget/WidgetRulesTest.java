/*
 * Robolectric tests, run with the WidgetHost shadow, of the home-screen widget providers and their
 * tap receivers. Each test writes a ranking into BuzzCacheStore, creates widgets through
 * ShadowAppWidgetManager, sends intents straight to the receivers and runs each provider's static
 * worker looper by hand. It then checks the widget views, the activity that was started and the
 * jobs that are pending. The 4x2 test times the rotation on that looper's clock, the 2x1 test ages
 * the cached head through the content provider, and the tap test checks the extras each widget
 * puts on its intent to TopActivity.
 */
package jp.co.weltalin.android.ybuzzdetection.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.JobIntentService;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import jp.co.weltalin.android.ybuzzdetection.BuzzCacheStore;
import jp.co.weltalin.android.ybuzzdetection.R;
import jp.co.weltalin.android.ybuzzdetection.model.BuzzHead;
import jp.co.weltalin.android.ybuzzdetection.model.BuzzItem;
import jp.co.weltalin.android.ybuzzdetection.model.RailData;
import jp.co.weltalin.android.ybuzzdetection.module.legacy.LegacyRepositoryModule;
import jp.co.weltalin.android.ybuzzdetection.top.TopActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import stubs.WidgetHost;

/** The widgets' rules: the 4x2 rotation, the cache freshness check and where taps lead. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetHost.class)
public class WidgetRulesTest {
    /**
     * Each widget intent action is this prefix plus a suffix such as RELOAD_LIST or START_SERP.
     */
    private static final String ACTION = "jp.co.weltalin.android.ybuzzdetection.ACTION_";

    /**
     * JUnit makes a new instance for each test, so these are read against that test's application.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
    private final JobScheduler jobs = app.getSystemService(JobScheduler.class);

    @Before
    public void startWithNoRequest() {
        // the manifest's 4x2 tap receiver, made at start, has asked for the list; and
        // JobIntentService keeps the scheduler of the first app it saw, but each test has its own
        idle(YBuzzDetectionWidget4x2Provider.class);
        ReflectionHelpers.<Map<?, ?>>getStaticField(JobIntentService.class, "sClassWorkEnqueuer").clear();
        jobs.cancelAll();
    }

    /** Caches a fresh ranking of twelve words; the ranks in blank have an empty description and image. */
    private String cacheRanking(String createdAt, int... blank) {
        // Ranks 1 to 12; a blank rank gets "" as its description and thumbnail URL, and every rank
        // gets its own page URL.
        List<BuzzItem> items = new ArrayList<>();
        for (int rank = 1; rank <= 12; rank++) {
            final int r = rank;
            boolean empty = Arrays.stream(blank).anyMatch(b -> b == r);
            items.add(new BuzzItem("word" + rank, rank, empty ? "" : "about " + rank,
                    empty ? "" : "https://img.example/" + rank, "https://page.example/" + rank, BuzzItem.ArrowDirection.NONE));
        }
        BuzzCacheStore cache = new BuzzCacheStore(app, 2);
        cache.saveBuzz(new BuzzHead(createdAt, 2, "", false), items);
        // A 1x1 PNG is saved under each item's thumbnail URL, so every described item also has an
        // image in the cache.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        for (BuzzItem item : items) {
            cache.saveThumbnail(png.toByteArray(), item.thumbnailUrl);
        }
        // Returns createdAt so that tap intents can name this cached ranking.
        return createdAt;
    }

    private static void idle(Class<?> provider) {
        // Runs all pending work on the provider's private worker looper, read through reflection.
        shadowOf((Looper) ReflectionHelpers.getStaticField(provider, "workerLooper")).idle();
    }

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    private Intent startedTop() {
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(TopActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    /**
     * A tap on a ranking row names the ranking by createdAt and the item by its rank.
     */
    private static Intent serpTap(String createdAt, int ranking) {
        return new Intent(ACTION + "START_SERP").putExtra("createdAt", createdAt).putExtra("ranking", ranking);
    }

    @Test
    public void fourByTwoShowsTheFirstTenDescribedWordsInTurnEachForSevenSeconds() throws Exception {
        // Ranks 2 and 10 are left blank.
        cacheRanking("202601010900", 2, 10);
        int id = widgets.createWidget(YBuzzDetectionWidget4x2Provider.class, R.layout.widget_4x2);
        new YBuzzDetectionWidget4x2Provider.ClickEventReceiver().onReceive(app, new Intent(ACTION + "RELOAD_LIST"));
        Looper worker = ReflectionHelpers.getStaticField(YBuzzDetectionWidget4x2Provider.class, "workerLooper");
        List<String> shown = new ArrayList<>();
        // Each turn reads the word, checks that it still shows 6 s later, then advances 1 s more
        // to reach the next word, so each word shows for 7 s.
        for (int turn = 0; turn < 10; turn++) {
            shadowOf(worker).idle();
            String word = text(widgets.getViewFor(id), R.id.buzz_term_text);
            shadowOf(worker).idleFor(Duration.ofSeconds(6));
            assertEquals(word, text(widgets.getViewFor(id), R.id.buzz_term_text));
            shown.add(word);
            shadowOf(worker).idleFor(Duration.ofSeconds(1));
        }
        // 2 and 10 have no description; 11 and 12 lie past the first ten
        assertEquals(Arrays.asList("word1", "word3", "word4", "word5", "word6", "word7", "word8", "word9", "word1", "word3"), shown);
    }

    @Test
    public void twoByOneUsesAFreshCacheAndAsksTheServerOnceItIsFiveMinutesOld() {
        // A ranking cached just now counts as fresh: the widget shows it and no job is scheduled.
        cacheRanking("202601011000");
        int id = widgets.createWidget(YBuzzDetectionWidget2x1Provider.class, R.layout.wg_text_portrait);
        idle(YBuzzDetectionWidget2x1Provider.class);
        View widget = widgets.getViewFor(id);
        assertEquals("word1", text(widget, R.id.wg_text_external_msg_data));
        assertEquals(View.VISIBLE, widget.findViewById(R.id.wg_text_container).getVisibility());
        assertTrue(jobs.getAllPendingJobs().isEmpty());

        // a ranking cached 5 minutes and a second ago is stale: the buzz request goes out
        ContentValues aged = new ContentValues();
        aged.put("created", System.currentTimeMillis() - 301_000L);
        // The null selection updates every head row; 301 s is just past five minutes.
        app.getContentResolver().update(Uri.parse("content://jp.co.weltalin.android.ybuzzdetection/table_buzz_head"), aged, null, null);
        new YBuzzDetectionWidget2x1Provider.ClickEventReceiver().onReceive(app, new Intent(ACTION + "RELOAD_LIST"));
        idle(YBuzzDetectionWidget2x1Provider.class);
        assertEquals(View.VISIBLE, widgets.getViewFor(id).findViewById(R.id.wg_text_loading).getVisibility());
        // Pending job 1 is the buzz request that the reload sends out.
        assertNotNull(jobs.getPendingJob(1));

        // ten fresh words but none with an image among them: the buzz request goes out
        jobs.cancelAll();
        // Blanking ranks 1 to 10 leaves images only on 11 and 12, both past the first ten.
        cacheRanking("202601011005", 1, 2, 3, 4, 5, 6, 7, 8, 9, 10);
        new YBuzzDetectionWidget2x1Provider.ClickEventReceiver().onReceive(app, new Intent(ACTION + "RELOAD_LIST"));
        idle(YBuzzDetectionWidget2x1Provider.class);
        assertEquals(View.VISIBLE, widgets.getViewFor(id).findViewById(R.id.wg_text_loading).getVisibility());
        assertNotNull(jobs.getPendingJob(1));
    }

    @Test
    public void tapsOpenTheMainScreenWithTheWidgetsExtras() {
        String createdAt = cacheRanking("202601011100");
        widgets.createWidget(YBuzzDetectionWidget2x1Provider.class, R.layout.wg_text_portrait);
        new YBuzzDetectionWidget2x1Provider.ClickEventReceiver().onReceive(app, serpTap(createdAt, 3));
        Intent serp = startedTop();
        assertTrue(serp.getStringExtra("url"), serp.getStringExtra("url").contains("fr=rts_bz_and_widget_small"));
        assertTrue(serp.getStringExtra("url").contains("word3"));
        // The widget extra tells the sources apart: 1 for the 4x2, 2 for the 2x1, 3 for the 4x1
        // bar, 4 for the rail.
        assertEquals(2, serp.getIntExtra("widget", 0));

        // a ranking that is no longer cached opens nothing and loads anew
        new YBuzzDetectionWidget2x1Provider.ClickEventReceiver().onReceive(app, serpTap("202501010000", 3));
        assertNull(shadowOf(app).getNextStartedActivity());
        idle(YBuzzDetectionWidget2x1Provider.class);
        assertNotNull(jobs.getPendingJob(1));

        YBuzzDetectionWidget4x2Provider.ClickEventReceiver large = new YBuzzDetectionWidget4x2Provider.ClickEventReceiver();
        large.onReceive(app, serpTap(createdAt, 5));
        Intent largeSerp = startedTop();
        assertTrue(largeSerp.getStringExtra("url").contains("fr=rts_bz_and_widget_large"));
        assertTrue(largeSerp.getStringExtra("url").contains("word5"));
        assertEquals(1, largeSerp.getIntExtra("widget", 0));
        large.onReceive(app, new Intent(ACTION + "START_SEARCH"));
        assertTrue(startedTop().getBooleanExtra("start_search", false));
        large.onReceive(app, new Intent(ACTION + "START_APP"));
        Intent icon = startedTop();
        assertEquals(1, icon.getIntExtra("widget", 0));
        // The app icon tap opens the main screen with only the widget extra and no URL.
        assertFalse(icon.hasExtra("url"));

        YBuzzDetectionWidget4x1Provider bar = new YBuzzDetectionWidget4x1BlackProvider();
        // The provider is made with new here, so its analytics field is set by hand before
        // onUpdate uses it.
        bar.analytics = LegacyRepositoryModule.provideCustomLogSenderRepository(app);
        int barId = 77;
        // Binds the id 77 to the black 4x1 provider so that onUpdate can set that widget's views.
        widgets.bindAppWidgetId(barId, new ComponentName(app, YBuzzDetectionWidget4x1BlackProvider.class));
        bar.onUpdate(app, AppWidgetManager.getInstance(app), new int[]{barId});
        widgets.getViewFor(barId).findViewById(R.id.wg_search_search_layout).performClick();
        Intent search = startedTop();
        assertTrue(search.getBooleanExtra("start_search", false));
        assertEquals(3, search.getIntExtra("widget", 0));

        // a rail row's fill-in extras reach the main screen, but not while the screen is off
        RailData line = new RailData();
        Intent row = new Intent(ACTION + "START_RAIL_SERP").putExtra("url", "https://rail.example/1").putExtra("EXTRA_RAIL_DATA", line);
        YBuzzDetectionWidgetRailProvider rail = new YBuzzDetectionWidgetRailProvider();
        // While the screen is not interactive, the rail tap starts no activity.
        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(false);
        rail.onReceive(app, row);
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(true);
        rail.onReceive(app, row);
        Intent railSerp = startedTop();
        assertEquals("https://rail.example/1", railSerp.getStringExtra("url"));
        assertNotNull(railSerp.getParcelableExtra("EXTRA_RAIL_DATA"));
        assertEquals(4, railSerp.getIntExtra("widget", 0));
    }
}
