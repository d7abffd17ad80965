/*
 * Drives the main screen, TopActivity, under Robolectric the way a user would. Each test starts it
 * from the launcher intent or a view intent, waits through Touch for rows or views to show, and
 * then taps, drags or picks menu items. It then reads the intents the activity started, and
 * sometimes the cache database as well. The private helpers walk the view tree: list finds a
 * ListView, tab finds a pager page, rows builds every adapter row while shownRow looks only at the
 * laid-out ones, and opened drains the queue of started activities. The sign-in server is set up
 * once and shared by every test in the class.
 */
package jp.co.weltalin.android.ybuzzdetection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.weltalin.android.ybuzzdetection.browser.YBuzzDetectionBrowserActivity;
import jp.co.weltalin.android.ybuzzdetection.browser.YBuzzDetectionRailBrowserActivity;
import jp.co.weltalin.android.ybuzzdetection.data.source.pref.PreferenceManager;
import jp.co.weltalin.android.ybuzzdetection.login.YLoginHelper;
import jp.co.weltalin.android.ybuzzdetection.model.BuzzItem;
import jp.co.weltalin.android.ybuzzdetection.model.RailData;
import jp.co.weltalin.android.ybuzzdetection.rail.RailEditActivity;
import jp.co.weltalin.android.ybuzzdetection.rail.RailSelectTopActivity;
import jp.co.weltalin.android.ybuzzdetection.search.RailFavoriteStore;
import jp.co.weltalin.android.ybuzzdetection.top.TopActivity;
import jp.co.weltalin.android.ybuzzdetection.view.YBuzzDetectionPhotoViewerActivity;
import jp.co.weltalin.android.ybuzzdetection.watch.WatchListManager;
import jp.co.weltalin.android.ybuzzdetection.watch.YBuzzDetectionWatchListEditActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import stubs.AdvertisingIdStandIn;
import stubs.HostJobs;
import stubs.SignInServer;
import stubs.Start;

/**
 * The main screen's jobs as the app starts it (AppStartTest's setup): trend, popular, pull to refresh, the web
 * tabs, the menu, rail delays, yjrts:// links.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = YBuzzDetectionApplication.class, shadows = {AdvertisingIdStandIn.class, HostJobs.class},
        instrumentedPackages = {"com.google.android.gms.ads.identifier", "androidx.core.app"})
public class MainScreenTest {
    // The application Robolectric builds for each test. It supplies the package manager, strings
    // and the context for the cache and preference helpers.
    private final Context app = RuntimeEnvironment.getApplication();

    // Static, because the @BeforeClass method that fills it is static. The menu test signs in
    // through it.
    private static SignInServer signIn;

    @BeforeClass
    public static void standIns() throws Exception {
        Start.startServers();
        signIn = new SignInServer(0).install();
    }

    @Before
    public void touchMode() {
        // A user taps the screen: the window is in touch mode (no view takes focus on its own).
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    // Collects every text under the view into a fresh list through AppStartTest's walker, so a row
    // can be matched with contains.
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        AppStartTest.texts(view, out);
        return out;
    }

    // Depth-first search for the first ListView at or under the view, or null if there is none.
    // The loop checks instanceof on each pass, so a leaf view that is not a ViewGroup ends the
    // loop at once.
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
        // Finds the page's fragment by the tag "f" plus the position, the form ViewPager2's
        // FragmentStateAdapter uses with the item id; for example, tab 2 is "f2". A page that has
        // not been created yet gives null here, and getView then throws.
        return activity.getSupportFragmentManager().findFragmentByTag("f" + position).getView();
    }

    /** The rows of the tab's list, as its adapter draws them. */
    private static List<View> rows(TopActivity activity, int position) {
        ListView list = list(tab(activity, position));
        List<View> rows = new ArrayList<>();
        // The list's adapter is a HeaderViewListAdapter because the list has headers or footers;
        // unwrapping it leaves only the data rows.
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing no convertView inflates a new row for each position, so rows that are off
            // screen are built as well.
            View row = adapter.getView(i, null, list);
            // Data-bound rows apply their values lazily; executePendingBindings writes them now so
            // that texts can read them.
            if (DataBindingUtil.getBinding(row) != null) {
                DataBindingUtil.getBinding(row).executePendingBindings();
            }
            rows.add(row);
        }
        return rows;
    }

    // Returns the first built row whose texts include that exact string, or null. The null lets it
    // serve inside Touch.await, which keeps waiting until it gets a value.
    private static View row(TopActivity activity, int tab, String text) {
        for (View row : rows(activity, tab)) {
            if (texts(row).contains(text)) {
                return row;
            }
        }
        return null;
    }

    /** The row of the tab's list that a user sees on screen with that text, or null. */
    private static View shownRow(TopActivity activity, int tab, String text) {
        // Lays out pending changes first, so the child views and the first visible position match
        // what is drawn.
        Touch.settle();
        ListView list = list(tab(activity, tab));
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            // Child i sits at adapter position first visible plus i. Positions below the header
            // count, or at or past count minus footers, belong to headers or footers and are
            // passed over. For example, with one header and the first visible position 0, child 0
            // is the header and child 1 is data row 0.
            int position = list.getFirstVisiblePosition() + i;
            View row = list.getChildAt(i);
            if (position >= list.getHeaderViewsCount() && position < list.getCount() - list.getFooterViewsCount()
                    && Touch.shown(row, text) != null) {
                return row;
            }
        }
        return null;
    }

    /** Opens the toolbar's overflow as a user does and taps the item with that title. */
    private static void choose(Activity activity, String title) throws Exception {
        // Finds the overflow button by AppCompat's content description rather than by id.
        Touch.tap(described(activity.getWindow().getDecorView(),
                activity.getString(androidx.appcompat.R.string.abc_action_menu_overflow_description)));
        // The overflow menu opens in a window of its own, so the newest view the window manager
        // holds is taken as the menu.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        View menu = windows.get(windows.size() - 1);
        // Waits for the titled item to show in that popup, because it appears only after layout.
        Touch.tap(Touch.await(() -> Touch.shown(menu, title)));
    }

    // Depth-first search for the first shown view whose content description equals the text.
    // String.valueOf turns a missing description into the word null, so views without one never
    // match a real description.
    private static View described(View view, String description) {
        if (view.isShown() && description.contentEquals(String.valueOf(view.getContentDescription()))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = described(((ViewGroup) view).getChildAt(i), description);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The next screen the activity started of that class (or action), passing over others. */
    private static Intent opened(Activity activity, String what) {
        Intent intent;
        // Each getNextStartedActivity call removes that intent from the queue, so any intents
        // passed over are used up and later calls see only newer ones. When the queue empties
        // without a match, the result is null.
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            // Matches either an action, such as ACTION_SEND, or a component's class name. Because
            // && binds tighter than ||, the class name is read only when a component is set.
            if (what.equals(intent.getAction()) || intent.getComponent() != null
                    && what.equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    private TopActivity start() {
        // Uses the launcher intent, as the home screen would, and setup takes the activity through
        // create, start, resume and visible.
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
        View typhoon = Touch.await(() -> shownRow(activity, 0, "typhoon"));
        // Reads the cache back through BuzzCacheStore with 1. The first item must be the shown
        // word at rank 1, which shows the fetched ranking was written to the cache.
        BuzzItem first = new BuzzCacheStore(app, 1).loadLatestBuzz().buzzItems.get(0);
        assertEquals("typhoon", first.buzzWord);
        assertEquals(1, first.ranking);

        Touch.tap(typhoon);
        // The tap hands the cached item's pageUrl to the browser screen.
        Intent results = opened(activity, YBuzzDetectionBrowserActivity.class.getName());
        assertEquals(first.pageUrl, results.getStringExtra("EXTRA_YBROWSER_URL"));

        // A day after the last visit the ranking is stale: a tap opens nothing.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis() + 25 * 60 * 60 * 1000L);
        Touch.tap(typhoon);
        assertNull(opened(activity, YBuzzDetectionBrowserActivity.class.getName()));
    }

    @Test
    public void popularPostsOpenTheirPageAndPhotosAndShareAShortLink() throws Exception {
        TopActivity activity = start();
        ((ViewPager2) activity.findViewById(R.id.view_pager)).setCurrentItem(1);
        String title = "Heavy rain from the typhoon, trains are stopping";
        String page = "https://search.weltalin.co.jp/realtime/search/tweet/1001";
        Touch.await(() -> shownRow(activity, 1, title));
        // The user moves the list up, so that the whole post shows above the bottom bar.
        Touch.drag(list(tab(activity, 1)), 250, -180);
        View post = shownRow(activity, 1, title);

        Touch.tap(Touch.shown(post, title));
        // The post's page opens with fr=rts_bz_and_bzurl and rkf=1 appended to its URL.
        assertEquals(page + "?fr=rts_bz_and_bzurl&rkf=1",
                opened(activity, YBuzzDetectionBrowserActivity.class.getName()).getStringExtra("EXTRA_YBROWSER_URL"));

        // The second child of the post's header holds the photos. Tapping its second photo opens
        // the viewer at position 1 with both photo URLs.
        ViewGroup photos = (ViewGroup) ((ViewGroup) post.findViewById(R.id.header)).getChildAt(1);
        assertEquals(View.VISIBLE, photos.getVisibility());
        Touch.tap(photos.getChildAt(1));
        Intent viewer = opened(activity, YBuzzDetectionPhotoViewerActivity.class.getName());
        assertArrayEquals(new String[]{"https://img.example/p/1001a.jpg", "https://img.example/p/1001b.jpg"},
                viewer.getStringArrayExtra("EXTRA_PHOTO_URLS"));
        assertEquals(1, viewer.getIntExtra("EXTRA_CURRENT_POSITON", -1));

        Touch.tap(post.findViewById(R.id.cardThumbnail));
        // Tapping the thumbnail shares the post: the title, a space, then an https link that does
        // not contain the long post path, that is, a short link.
        String shared = Touch.await(() -> opened(activity, Intent.ACTION_SEND)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.startsWith(title + " https://") && !shared.contains("tweet/1001"));
        // With the short-URL service down the long link is shared.
        String shortener = System.getProperty("shorturl.url");
        // The short-URL address is read from this system property; loopback port 1 makes the
        // request fail.
        System.setProperty("shorturl.url", "https://127.0.0.1:1");
        try {
            Touch.tap(post.findViewById(R.id.cardThumbnail));
            // The fallback link is the long page URL carrying fr=rts_bz_and_share_oth instead of
            // the value used for a tap.
            assertEquals(title + " " + page + "?fr=rts_bz_and_share_oth&rkf=1",
                    Touch.await(() -> opened(activity, Intent.ACTION_SEND)).getStringExtra(Intent.EXTRA_TEXT));
        } finally {
            // Put back in finally, so later tests get the working service even when an assertion
            // fails.
            System.setProperty("shorturl.url", shortener);
        }
    }

    @Test
    public void pullingTheTrendAndPopularListsReloadsThemAndTheSpinnerStops() throws Exception {
        TopActivity activity = start();
        SQLiteDatabase cache = BuzzDatabaseHelper.getInstance(app).getWritableDatabase();
        String[] shown = {"typhoon", "Heavy rain from the typhoon, trains are stopping"};
        // For each tab, the tables emptied before the pull. The first table listed is the one
        // checked for new rows afterwards.
        String[][] tables = {{"table_buzz_topic", "table_buzz_head"}, {"table_popular_cache"}};
        for (int position = 0; position < 2; position++) {
            // Copied into an effectively final local so that the lambdas can use it.
            int tab = position;
            ((ViewPager2) activity.findViewById(R.id.view_pager)).setCurrentItem(tab, false);
            Touch.await(() -> shownRow(activity, tab, shown[tab]));
            for (String table : tables[tab]) {
                cache.delete(table, null, null);
            }
            SwipeRefreshLayout spinner = tab(activity, tab).findViewById(R.id.swipe_refresh_layout);

            Touch.drag(list(tab(activity, tab)), 10, 250);
            // A device's drawing ends the spinner's move to its place with View.onAnimationEnd,
            // which tells its layout to refresh; Robolectric runs view animations without that call.
            ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(spinner, "mCircleView"), "onAnimationEnd");
            // The list is fetched anew (its cache fills again) and the spinner stops.
            Touch.await(() -> !spinner.isRefreshing() && DatabaseUtils.queryNumEntries(cache, tables[tab][0]) > 0 ? true : null);
        }
    }

    @Test
    public void webTabsShowTheirErrorOnlyWhenALoadFails() throws Exception {
        TopActivity activity = start();
        View root = activity.getWindow().getDecorView();
        ViewPager2 pager = activity.findViewById(R.id.view_pager);
        String retry = activity.getString(R.string.retry);
        // Positions 3 to 6 are the web tabs; after a normal load, none of them may show the retry
        // text.
        for (int position = 3; position < 7; position++) {
            pager.setCurrentItem(position, false);
            Touch.settle();
            assertNull("tab " + position, Touch.shown(root, retry));
        }

        // Back on tab 3, a failed load must show both the error message and the retry text.
        pager.setCurrentItem(3, false);
        Touch.settle();
        WebView page = tab(activity, 3).findViewById(R.id.webView);
        failLoad(page);
        Touch.settle();
        assertTrue(Touch.shown(root, activity.getString(R.string.web_tab_error)) != null);
        assertTrue(Touch.shown(root, retry) != null);
    }

    /** The tab's page load fails as a server error does (503 on the main frame). */
    private static void failLoad(WebView page) {
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(shadowOf(page).getLastLoadedUrl()); }
            // Returning true marks the error as one for the page itself rather than for a resource
            // inside it.
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
        shadowOf(page).getWebViewClient().onReceivedHttpError(page, request,
                new WebResourceResponse("text/html", "utf-8", 503, "Unavailable", null, null));
    }

    @Test
    public void aWebTabPulledAfterAFailedLoadShowsItsPageAgain() throws Exception {
        TopActivity activity = start();
        View root = activity.getWindow().getDecorView();
        ViewPager2 pager = activity.findViewById(R.id.view_pager);
        pager.setCurrentItem(4, false);
        Touch.settle();
        WebView page = tab(activity, 4).findViewById(R.id.webView);
        failLoad(page);
        Touch.settle();
        // The user pulls the tab to load it again (see the pull test for the spinner's end).
        SwipeRefreshLayout spinner = tab(activity, 4).findViewById(R.id.swipe_refresh_layout);
        Touch.drag(spinner, 10, 250);
        // Ends the spinner's move by hand so its refresh listener fires.
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(spinner, "mCircleView"), "onAnimationEnd");
        Touch.settle();
        // The page comes back in place of the error.
        assertNull(Touch.shown(root, activity.getString(R.string.retry)));
        assertTrue(page.isShown());
    }

    @Test
    public void menuOpensSettingsTheShareSheetAndTheWatchListEdit() throws Exception {
        // A user who has logged in and watches a theme.
        signIn.signIn("taro");
        // Sets a secure lock screen on the device before the login flow starts.
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        Activity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // launchLogin starts its screen for a result. The test builds that screen from the
        // intent's component by reflection and waits for it to finish, which means the login is
        // done.
        YLoginHelper.launchLogin(host);
        Intent login = shadowOf(host).getNextStartedActivityForResult().intent;
        Activity screen = Robolectric.buildActivity(Class.forName(login.getComponent().getClassName())
                .asSubclass(Activity.class), login).setup().get();
        Touch.await(() -> screen.isFinishing() ? true : null);
        // Adds one watch, id t1, with the host as its context, before the main screen starts.
        WatchListManager.addWatch("t1", "Typhoon", host);

        TopActivity activity = start();
        Touch.await(() -> shownRow(activity, 0, "typhoon"));
        // Each choose opens the overflow anew and picks one item, and opened then drains the
        // started intents up to the match.
        choose(activity, activity.getString(R.string.menu_settings));
        assertTrue(opened(activity, SettingsActivity.class.getName()) != null);
        choose(activity, activity.getString(R.string.menu_share));
        assertTrue(opened(activity, Intent.ACTION_SEND) != null);
        // The watch tab's menu edits the watch list.
        Touch.tap(activity.findViewById(R.id.navigation_dashboard));
        choose(activity, activity.getString(R.string.menu_edit_watches));
        assertTrue(opened(activity, YBuzzDetectionWatchListEditActivity.class.getName()) != null);
    }

    // Builds a RailData from an id, read by parseNumber, and a display name; every other field
    // keeps its default.
    private static RailData line(String id, String name) {
        RailData rail = new RailData();
        rail.parseNumber(id);
        rail.railName = name;
        return rail;
    }

    @Test
    public void railDelaysShowTheRegisteredLinesFirstAndOpenTheirSearch() throws Exception {
        // Sets the rail preference to false before the screen starts.
        new PreferenceManager(app).setBoolean("pref_key_rail_enabled", false);
        RailFavoriteStore store = new RailFavoriteStore(app);
        // Two lines are registered before the start: Loop Line first, then River Line.
        store.addRail(line("03-0012-0034", "Loop Line"));
        store.addRail(line("03-0012-0035", "River Line"));
        TopActivity activity = start();
        View screen = activity.getWindow().getDecorView();
        Touch.tap(Touch.shown(screen, "Train delays"));
        // Waits until a line that is not registered has a bound row in tab 2.
        Touch.await(() -> row(activity, 2, "Harbour Line"));

        List<String> shown = new ArrayList<>();
        // Each row is flattened to its texts joined with "|", so one assertion checks both order
        // and content. The expected order is the registered header, River Line ahead of Loop Line
        // even though it was added second, then the related header and the other lines.
        for (View row : rows(activity, 2)) {
            shown.add(String.join("|", texts(row)));
        }
        assertEquals(Arrays.asList(activity.getString(R.string.newsFilterRegister_label),
                "River Line|" + activity.getString(R.string.newsList_empty_alt) + "|0|0", "Loop Line|23:42|Delayed|4|37",
                activity.getString(R.string.relatedTrfInfo_label), "Harbour Line|23:10|Suspended|0|12",
                "Mountain Line|22:55|Resumed|9|2", "Coast Shinkansen|23:30|Delayed|1|8"), shown);

        Touch.tap(Touch.await(() -> Touch.shown(screen, "Loop Line")));
        // Tapping a registered line opens the rail search titled with its name, with the line's id
        // in the path and fr=rts_bz_and_tr_reg.
        Intent search = opened(activity, YBuzzDetectionRailBrowserActivity.class.getName());
        assertEquals("Loop Line", search.getStringExtra("EXTRA_YBROWSER_TITLE"));
        assertEquals("https://search.weltalin.co.jp/realtime/search/railway/03-0012-0034?fr=rts_bz_and_tr_reg&ei=utf-8&rkf=1",
                search.getStringExtra("EXTRA_YBROWSER_URL"));
        // The add and edit controls open the rail selection and rail edit screens.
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

        // newIntent hands the link to the running activity. The rail search opens with rid in the
        // path, the decoded rn as its title, the link's fr kept and po=1 added, and the pager goes
        // back to page 0.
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
