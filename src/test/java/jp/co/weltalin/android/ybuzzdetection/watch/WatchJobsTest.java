/*
 * Drives the watch features through the started app under Robolectric: the watch tab, a theme's
 * page and its taps, the login banner, the list's edit screen and the notifications history. Tests
 * poll instead of waiting on callbacks. await idles the main looper in 50 ms steps, sleeps so
 * background work can post, and searches the visible view tree until the text shows. started
 * drains the queue of started intents to find the screen a tap opened. After each test, endProcess
 * clears the login, the watch items and the static preferences field.
 */
package jp.co.weltalin.android.ybuzzdetection.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.co.weltalin.android.ybuzzdetection.R;
import jp.co.weltalin.android.ybuzzdetection.Touch;
import jp.co.weltalin.android.ybuzzdetection.YBuzzDetectionApplication;
import jp.co.weltalin.android.ybuzzdetection.browser.YBuzzDetectionBrowserActivity;
import jp.co.weltalin.android.ybuzzdetection.browser.YBuzzDetectionUrlLinkBrowserActivity;
import jp.co.weltalin.android.ybuzzdetection.login.YLoginHelper;
import jp.co.weltalin.android.ybuzzdetection.top.TopActivity;
import jp.co.weltalin.yconnect.manager.LoginDataManager;

import org.junit.After;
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
import org.robolectric.shadows.ShadowDialog;

import stubs.AdvertisingIdStandIn;
import stubs.HostJobs;
import stubs.SignInServer;
import stubs.Start;

/**
 * The watch jobs as the started app reaches them, against the API stand-in (stubs/api/themes.json):
 * the recommended themes and categories on the watch tab with its login banner, a theme's page, the
 * list's edit screen, and the notifications tab's push history (stubs/api/push.json).
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = YBuzzDetectionApplication.class, shadows = {AdvertisingIdStandIn.class, HostJobs.class},
        instrumentedPackages = {"com.google.android.gms.ads.identifier", "androidx.core.app"})
public class WatchJobsTest {

    // Static because the @BeforeClass method sets it before any test instance exists; logIn reads
    // it to sign in.
    private static SignInServer signIn;

    @BeforeClass
    public static void standIns() throws Exception {
        // Started once for the whole class, before any activity is built.
        Start.startServers();
        // A sign-in stand-in of this test's own, to name the user who logs in.
        signIn = new SignInServer(0).install();
    }

    // Searches depth-first for the first visible TextView whose text equals the given text
    // exactly; a hidden view is skipped with all its children, so hidden rows never match.
    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        // For a view that is not a group the loop ends at once; groups are searched child by
        // child, in order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Lets the main looper and its frames run until the text shows on the screen. */
    private static View await(Activity activity, String text) throws InterruptedException {
        View found = null;
        // Each pass idles 50 ms of looper time and sleeps 20 ms of real time so other threads can
        // deliver, and the search gives up after 15 s.
        for (long end = System.currentTimeMillis() + 15000; found == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            found = find(activity.getWindow().getDecorView(), text);
        }
        // Fails with the missing text named, so callers never get null.
        assertNotNull(text + " is not shown", found);
        return found;
    }

    /** Adds the texts shown under a view, and those of the time headers apart. */
    private static void collect(View view, Set<String> texts, Set<String> times) {
        // TextViews with the id R.id.label go into times and all other texts into texts; as in
        // find, a hidden view ends the descent.
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
            (view.getId() == R.id.label ? times : texts).add(((TextView) view).getText().toString());
        }
        for (int i = 0; view.getVisibility() == View.VISIBLE && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts, times);
        }
    }

    /**
     * The last screen of that class that the app has started since the last look (the app's first
     * start also opens a page of its own, at a time of its own).
     */
    private static Intent started(Activity from, Class<? extends Activity> screen) {
        Intent found = null;
        // Each call removes the intent it returns, so the loop empties the queue and the next call
        // to started sees only later starts.
        for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
            // Intents without a component are skipped, and among the matches the last one wins.
            if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                found = next;
            }
        }
        assertNotNull(screen.getSimpleName() + " is not started", found);
        return found;
    }

    @Before
    public void touchMode() {
        // A user taps the screen: the window is in touch mode.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    /** The login and the watch list are process-wide: the next test starts as a new process would. */
    @After
    public void endProcess() throws Exception {
        // Clears the login, then the in-memory watch items.
        LoginDataManager.getInstance().reset();
        WatchListManager.getWatchItems().clear();
        // The null receiver in set shows the field is static; making it accessible lets the test
        // set it back to null.
        Field store = WatchListManager.class.getDeclaredField("preferences");
        store.setAccessible(true);
        store.set(null, null);
    }

    /** Runs the login screen that the app started from an activity, for the stand-in's user, to its end. */
    private static void logIn(Activity from) throws Exception {
        // The keyguard reports a secure device before the login screen runs.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        // The sign-in server will sign in the user taro.
        signIn.signIn("taro");
        // Login was started for a result, so it is read from that queue and not from
        // getNextStartedActivity.
        Intent screen = shadowOf(from).getNextStartedActivityForResult().intent;
        // The intent names the screen by its class name, so the class is loaded by name and built
        // with that same intent.
        Activity login = Robolectric.buildActivity(Class.forName(screen.getComponent().getClassName()).asSubclass(Activity.class), screen).setup().get();
        // Polls until the login screen finishes itself, for up to 10 s.
        for (long end = System.currentTimeMillis() + 10000; !login.isFinishing() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // The user must now count as logged in for the activity that started the login.
        assertTrue(YLoginHelper.isLoggedIn(from));
    }

    @Test
    public void watchTabShowsTheRecommendedThemesAndTheCategories() throws Exception {
        Activity top = Robolectric.buildActivity(TopActivity.class).setup().get();
        // navigation_dashboard is the watch tab.
        Touch.tap(top.findViewById(R.id.navigation_dashboard));
        // Each theme, topic and category text must show within await's time limit.
        for (String shown : new String[] {"Typhoon", "Typhoon path moves east", "Final game", "Weather", "Sports", "Society"}) {
            await(top, shown);
        }
        // A theme opens its page.
        View card = await(top, "Final game");
        // Climbs from the text to the RecyclerView's direct child, so the tap lands on the whole
        // card.
        while (!(card.getParent() instanceof RecyclerView)) {
            card = (View) card.getParent();
        }
        Touch.tap(card);
        Intent page = started(top, YBuzzDetectionWatchDetailActivity.class);
        // The page receives the theme id under the themeId extra.
        assertEquals("t-final", page.getStringExtra("themeId"));
    }

    @Test
    public void themePageShowsRecentTopicsHistoryByTimeAndNews() throws Exception {
        // Built with the theme id, its title and the calling fragment's simple name, in that
        // order.
        Intent intent = YBuzzDetectionWatchDetailActivity.newIntent(RuntimeEnvironment.getApplication(), "t-typhoon", "Typhoon",
                WatchHomeFragment.class.getSimpleName());
        Activity page = Robolectric.buildActivity(YBuzzDetectionWatchDetailActivity.class, intent).setup().get();
        await(page, "Typhoon path moves east");
        // Read down the page: the last day's topics, the older ones under their times (three days,
        // so three headers), then the news.
        RecyclerView list = page.findViewById(R.id.recyclerView);
        Set<String> texts = new HashSet<>();
        Set<String> times = new HashSet<>();
        // Scrolls 100 px a pass and collects texts until the last news headline is seen or 15 s
        // pass, so rows below the fold get bound and read.
        for (long end = System.currentTimeMillis() + 15000; !texts.contains("Rail lines prepare for the typhoon") && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            collect(page.getWindow().getDecorView(), texts, times);
            list.scrollBy(0, 100);
        }
        assertTrue(texts.toString(), texts.containsAll(List.of("Typhoon warning", "Harbour video", "Typhoon forms", "Season outlook",
                "Typhoon heads east", "Rail lines prepare for the typhoon")));
        // A set keeps each header text once, so headers seen again while scrolling do not raise
        // the count.
        assertEquals(times.toString(), 3, times.size());
    }

    @Test
    public void loggedOutWatchTabShowsTheLoginBannerThatLogsIn() throws Exception {
        Activity top = Robolectric.buildActivity(TopActivity.class).setup().get();
        Touch.tap(top.findViewById(R.id.navigation_dashboard));
        // Tapping the banner, found by its login_top_text string, starts the login screen that
        // logIn then runs.
        Touch.tap(await(top, top.getString(R.string.login_top_text)));
        logIn(top);
    }

    @Test
    public void themePageTopicOpensItsSearchAndNewsItemItsLink() throws Exception {
        // The theme page is opened from the main screen, which opens the topic's search.
        Activity top = Robolectric.buildActivity(TopActivity.class).setup().get();
        Intent intent = YBuzzDetectionWatchDetailActivity.newIntent(RuntimeEnvironment.getApplication(), "t-typhoon", "Typhoon",
                WatchHomeFragment.class.getSimpleName());
        Activity page = Robolectric.buildActivity(YBuzzDetectionWatchDetailActivity.class, intent).setup().get();
        Touch.tap(await(page, "Typhoon warning"));
        String search = started(top, YBuzzDetectionBrowserActivity.class).getStringExtra("EXTRA_YBROWSER_URL");
        // The search is the theme search for t-typhoon, with the topic as the p parameter and its
        // space encoded as a plus sign.
        assertTrue(search, search.startsWith("https://search.weltalin.co.jp/realtime/search/theme/t-typhoon?") && search.contains("&p=Typhoon+warning"));

        RecyclerView list = page.findViewById(R.id.recyclerView);
        // Jumps to the last item so the news row is bound before the wait for it.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Touch.tap(await(page, "Rail lines prepare for the typhoon"));
        // A news item opens its own link in the URL-link browser, started from the page itself.
        assertEquals("https://news.example/a/2", started(page, YBuzzDetectionUrlLinkBrowserActivity.class).getStringExtra("EXTRA_YBROWSER_URL"));
    }

    @Test
    public void editScreenRemovesARowByItsDeleteMark() throws Exception {
        Activity top = Robolectric.buildActivity(TopActivity.class).setup().get();
        // Logged in, a theme's page follows it by its Watch button; its back arrow closes the page.
        YLoginHelper.launchLogin(top);
        logIn(top);
        Activity page = Robolectric.buildActivity(YBuzzDetectionWatchDetailActivity.class, YBuzzDetectionWatchDetailActivity.newIntent(
                top, "t-typhoon", "Typhoon", WatchHomeFragment.class.getSimpleName())).setup().get();
        // The watch_follow_button text marks the Watch button before the theme is followed.
        View watch = await(page, page.getString(R.string.watch_follow_button));
        Toolbar bar = page.findViewById(R.id.toolbar);
        ArrayList<View> back = new ArrayList<>();
        // The back arrow has no id to find it by, so it is looked up by the toolbar's navigation
        // content description.
        bar.findViewsWithText(back, bar.getNavigationContentDescription(), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        Rect button = new Rect();
        Rect arrow = new Rect();
        watch.getGlobalVisibleRect(button);
        back.get(0).getGlobalVisibleRect(arrow);
        // The two on-screen rectangles must not overlap.
        assertFalse("the Watch button covers the back arrow", Rect.intersects(button, arrow));
        Touch.tap(watch);
        // Following stores the theme in WatchListManager and relabels the button with
        // watch_following_button.
        assertTrue(WatchListManager.containsTheme("t-typhoon"));
        assertNotNull(Touch.shown(page.getWindow().getDecorView(), page.getString(R.string.watch_following_button)));
        Touch.tap(back.get(0));
        assertTrue(page.isFinishing());
        // A second theme is added directly to the manager, so the edit list holds two rows.
        WatchListManager.addWatch("t-final", "Final game", top);
        Activity edit = Robolectric.buildActivity(YBuzzDetectionWatchListEditActivity.class).setup().get();
        View row = await(edit, "Typhoon");
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        // The row's edit_icon is the delete mark; its confirm dialog removes the row through the
        // positive button.
        Touch.tap(row.findViewById(R.id.edit_icon));
        Touch.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // Touch.shown returns null when the text is not on screen: Typhoon is gone while Final
        // game stays.
        assertNull(Touch.shown(edit.getWindow().getDecorView(), "Typhoon"));
        assertNotNull(Touch.shown(edit.getWindow().getDecorView(), "Final game"));
        assertFalse(WatchListManager.containsTheme("t-typhoon"));
    }

    @Test
    public void themePagesBackArrowStillClosesItOnceTheScreenIsRecreated() throws Exception {
        ActivityController<YBuzzDetectionWatchDetailActivity> controller = Robolectric.buildActivity(YBuzzDetectionWatchDetailActivity.class,
                YBuzzDetectionWatchDetailActivity.newIntent(RuntimeEnvironment.getApplication(), "t-typhoon", "Typhoon",
                        WatchHomeFragment.class.getSimpleName())).setup();
        // A turn of the device recreates the page.
        Activity page = controller.recreate().get();
        // The toolbar is read from the recreated activity, not from the first one.
        Toolbar bar = page.findViewById(R.id.toolbar);
        ArrayList<View> back = new ArrayList<>();
        bar.findViewsWithText(back, bar.getNavigationContentDescription(), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        Touch.tap(back.get(0));
        assertTrue(page.isFinishing());
    }

    @Test
    public void notificationsTabShowsThePushHistoryUnderItsDatesAndOpensAnEntry() throws Exception {
        Activity top = Robolectric.buildActivity(TopActivity.class).setup().get();
        // navigation_notifications is the notifications tab.
        Touch.tap(top.findViewById(R.id.navigation_notifications));
        // Logged out, the stand-in sends the pushes that are not of a watched theme: one a day.
        View root = top.getWindow().getDecorView();
        await(top, "Loop line delayed");
        // The history alone, with no title of another screen over its first date.
        assertNull(Touch.shown(root, top.getString(R.string.favorite_settings_title)));
        // The dates 1/1 and 12/31 show as headers along with their entries' texts.
        for (String shown : new String[] {"1/1", "Big buzz: typhoon", "Many posts about the typhoon", "12/31", "Delays of 20 minutes"}) {
            assertNotNull(shown + " is not shown", Touch.shown(root, shown));
        }
        Touch.tap(Touch.shown(root, "Loop line delayed"));
        // An entry opens the browser at its railway search URL.
        assertEquals("https://search.weltalin.co.jp/realtime/search/railway/03-0012-0034",
                started(top, YBuzzDetectionBrowserActivity.class).getStringExtra("EXTRA_YBROWSER_URL"));
    }
}
