package jp.co.weltalin.android.ybuzzdetection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.databinding.DataBindingUtil;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import jp.co.weltalin.android.ybuzzdetection.browser.YBuzzDetectionBrowserActivity;
import jp.co.weltalin.android.ybuzzdetection.browser.YBuzzDetectionRailBrowserActivity;
import jp.co.weltalin.android.ybuzzdetection.data.source.pref.PreferenceManager;
import jp.co.weltalin.android.ybuzzdetection.model.BuzzItem;
import jp.co.weltalin.android.ybuzzdetection.model.RailData;
import jp.co.weltalin.android.ybuzzdetection.rail.RailEditActivity;
import jp.co.weltalin.android.ybuzzdetection.rail.RailSelectTopActivity;
import jp.co.weltalin.android.ybuzzdetection.search.RailFavoriteStore;
import jp.co.weltalin.android.ybuzzdetection.top.TopActivity;
import jp.co.weltalin.android.ybuzzdetection.view.YBuzzDetectionPhotoViewerActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import stubs.AdvertisingIdStandIn;
import stubs.HostJobs;
import stubs.Start;

/** The main screen's jobs as the app starts it (AppStartTest's setup): trend, popular, rail delays, yjrts:// links. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = YBuzzDetectionApplication.class, shadows = {AdvertisingIdStandIn.class, HostJobs.class},
        instrumentedPackages = {"com.google.android.gms.ads.identifier", "androidx.core.app"})
public class MainScreenTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void standIns() throws Exception {
        Start.startServers();
    }

    private static <T> T await(Callable<T> found) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        T value;
        while ((value = found.call()) == null) {
            if (System.currentTimeMillis() > end) {
                fail("not in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return value;
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        AppStartTest.texts(view, out);
        return out;
    }

    private static ListView list(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View tab(TopActivity activity, int position) {
        return activity.getSupportFragmentManager().findFragmentByTag("f" + position).getView();
    }

    /** The rows of the tab's list, as its adapter draws them. */
    private static List<View> rows(TopActivity activity, int position) {
        ListView list = list(tab(activity, position));
        List<View> rows = new ArrayList<>();
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (DataBindingUtil.getBinding(row) != null) {
                DataBindingUtil.getBinding(row).executePendingBindings();
            }
            rows.add(row);
        }
        return rows;
    }

    private static View row(TopActivity activity, int tab, String text) {
        for (View row : rows(activity, tab)) {
            if (texts(row).contains(text)) {
                return row;
            }
        }
        return null;
    }

    /** The next screen the activity started of that class (or action), passing over others. */
    private static Intent opened(Activity activity, String what) {
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (what.equals(intent.getAction()) || intent.getComponent() != null
                    && what.equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    private TopActivity start() {
        return Robolectric.buildActivity(TopActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
    }

    @Test
    public void trendRankingIsCachedAndATapOpensItsResults() throws Exception {
        // The cache outlives a test (its helper is a singleton): start from none, so the ranking is fetched.
        for (String table : new String[]{"table_buzz_head", "table_buzz_topic"}) {
            BuzzDatabaseHelper.getInstance(app).getWritableDatabase().delete(table, null, null);
        }
        TopActivity activity = start();
        View typhoon = await(() -> row(activity, 0, "typhoon"));
        BuzzItem first = new BuzzCacheStore(app, 1).loadLatestBuzz().buzzItems.get(0);
        assertEquals("typhoon", first.buzzWord);
        assertEquals(1, first.ranking);

        typhoon.findViewById(R.id.cardView).performClick();
        Intent results = opened(activity, YBuzzDetectionBrowserActivity.class.getName());
        assertEquals(first.pageUrl, results.getStringExtra("EXTRA_YBROWSER_URL"));

        // A day after the last visit the ranking is stale: a tap opens nothing.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis() + 25 * 60 * 60 * 1000L);
        typhoon.findViewById(R.id.cardView).performClick();
        assertNull(opened(activity, YBuzzDetectionBrowserActivity.class.getName()));
    }

    @Test
    public void popularPostsOpenTheirPageAndPhotosAndShareAShortLink() throws Exception {
        TopActivity activity = start();
        ((ViewPager2) activity.findViewById(R.id.view_pager)).setCurrentItem(1);
        String title = "Heavy rain from the typhoon, trains are stopping";
        String page = "https://search.weltalin.co.jp/realtime/search/tweet/1001";
        View post = await(() -> row(activity, 1, title));

        post.findViewById(R.id.card).performClick();
        assertEquals(page + "?fr=rts_bz_and_bzurl&rkf=1",
                opened(activity, YBuzzDetectionBrowserActivity.class.getName()).getStringExtra("EXTRA_YBROWSER_URL"));

        ViewGroup photos = (ViewGroup) ((ViewGroup) post.findViewById(R.id.header)).getChildAt(1);
        assertEquals(View.VISIBLE, photos.getVisibility());
        photos.getChildAt(1).performClick();
        Intent viewer = opened(activity, YBuzzDetectionPhotoViewerActivity.class.getName());
        assertArrayEquals(new String[]{"https://img.example/p/1001a.jpg", "https://img.example/p/1001b.jpg"},
                viewer.getStringArrayExtra("EXTRA_PHOTO_URLS"));
        assertEquals(1, viewer.getIntExtra("EXTRA_CURRENT_POSITON", -1));

        post.findViewById(R.id.cardThumbnail).performClick();
        String shared = await(() -> opened(activity, Intent.ACTION_SEND)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.startsWith(title + " https://") && !shared.contains("tweet/1001"));
        // With the short-URL service down the long link is shared.
        String shortener = System.getProperty("shorturl.url");
        System.setProperty("shorturl.url", "https://127.0.0.1:1");
        try {
            post.findViewById(R.id.cardThumbnail).performClick();
            assertEquals(title + " " + page + "?fr=rts_bz_and_share_oth&rkf=1",
                    await(() -> opened(activity, Intent.ACTION_SEND)).getStringExtra(Intent.EXTRA_TEXT));
        } finally {
            System.setProperty("shorturl.url", shortener);
        }
    }

    private static RailData line(String id, String name) {
        RailData rail = new RailData();
        rail.parseNumber(id);
        rail.railName = name;
        return rail;
    }

    @Test
    public void railDelaysShowTheRegisteredLinesFirstAndOpenTheirSearch() throws Exception {
        // A user taps the screen: the window is in touch mode (else the search box takes the focus and its panel covers the tab).
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        new PreferenceManager(app).setBoolean("pref_key_rail_enabled", false);
        RailFavoriteStore store = new RailFavoriteStore(app);
        store.addRail(line("03-0012-0034", "Loop Line"));
        store.addRail(line("03-0012-0035", "River Line"));
        TopActivity activity = start();
        View screen = activity.getWindow().getDecorView();
        Touch.tap(Touch.shown(screen, "Train delays"));
        await(() -> row(activity, 2, "Harbour Line"));

        List<String> shown = new ArrayList<>();
        for (View row : rows(activity, 2)) {
            shown.add(String.join("|", texts(row)));
        }
        assertEquals(Arrays.asList(activity.getString(R.string.newsFilterRegister_label),
                "River Line|" + activity.getString(R.string.newsList_empty_alt) + "|0|0", "Loop Line|23:42|Delayed|4|37",
                activity.getString(R.string.relatedTrfInfo_label), "Harbour Line|23:10|Suspended|0|12",
                "Mountain Line|22:55|Resumed|9|2", "Coast Shinkansen|23:30|Delayed|1|8"), shown);

        Touch.tap(await(() -> Touch.shown(screen, "Loop Line")));
        Intent search = opened(activity, YBuzzDetectionRailBrowserActivity.class.getName());
        assertEquals("Loop Line", search.getStringExtra("EXTRA_YBROWSER_TITLE"));
        assertEquals("https://search.weltalin.co.jp/realtime/search/railway/03-0012-0034?fr=rts_bz_and_tr_reg&ei=utf-8&rkf=1",
                search.getStringExtra("EXTRA_YBROWSER_URL"));
        Touch.tap(Touch.shown(screen, activity.getString(R.string.rail_add)));
        assertTrue(opened(activity, RailSelectTopActivity.class.getName()) != null);
        Touch.tap(Touch.shown(screen, activity.getString(R.string.rail_edit)));
        assertTrue(opened(activity, RailEditActivity.class.getName()) != null);
    }

    @Test
    public void yjrtsLinksOpenTheirTabOrPage() throws Exception {
        ActivityController<TopActivity> controller = Robolectric.buildActivity(TopActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("yjrts://popular/new"))).setup();
        TopActivity activity = controller.get();
        assertEquals(1, ((ViewPager2) activity.findViewById(R.id.view_pager)).getCurrentItem());

        controller.newIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("yjrts://rail/search?rid=03-0012-0034&rn=Loop%20Line&fr=push")));
        Intent rail = opened(activity, YBuzzDetectionRailBrowserActivity.class.getName());
        assertEquals("Loop Line", rail.getStringExtra("EXTRA_YBROWSER_TITLE"));
        assertEquals("https://search.weltalin.co.jp/realtime/search/railway/03-0012-0034?fr=push&ei=utf-8&rkf=1&po=1",
                rail.getStringExtra("EXTRA_YBROWSER_URL"));
        assertEquals(0, ((ViewPager2) activity.findViewById(R.id.view_pager)).getCurrentItem());
        // Backing out of a page a link opened leaves the app.
        shadowOf(activity).receiveResult(rail, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }
}
