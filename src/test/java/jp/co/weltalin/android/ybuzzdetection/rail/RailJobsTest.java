/*
 * Drives the rail screens end to end under Robolectric, from seeded registered lines through
 * TopActivity's train delays tab, the edit, selection and conversion screens, and the rail
 * home-screen widget. Activities the app starts are not run by themselves: started() takes the
 * next matching intent from the application shadow, next() builds and sets up that activity, and
 * back() hands a finished screen's result to the screen beneath it. Tests therefore call these in
 * the order the app opens its screens. The servers start once for the class, and setUp empties the
 * favorites table and turns rail push off before each test.
 */
package jp.co.weltalin.android.ybuzzdetection.rail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.platform.app.InstrumentationRegistry;


import jp.co.weltalin.android.ybuzzdetection.LogActivity;
import jp.co.weltalin.android.ybuzzdetection.R;
import jp.co.weltalin.android.ybuzzdetection.Touch;
import jp.co.weltalin.android.ybuzzdetection.YBuzzDetectionApplication;
import jp.co.weltalin.android.ybuzzdetection.data.source.pref.PreferenceManager;
import jp.co.weltalin.android.ybuzzdetection.model.RailData;
import jp.co.weltalin.android.ybuzzdetection.search.RailFavoriteStore;
import jp.co.weltalin.android.ybuzzdetection.search.SearchFavoriteDbHelper;
import jp.co.weltalin.android.ybuzzdetection.top.TopActivity;
import jp.co.weltalin.android.ybuzzdetection.widget.YBuzzDetectionWidgetRailProvider;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

import stubs.AdvertisingIdStandIn;
import stubs.HostJobs;
import stubs.Start;
import stubs.WidgetHost;

/** The rail jobs as the started app reaches them (MainScreenTest's setup), against the API stand-in (stubs/api/rails.json). */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = YBuzzDetectionApplication.class, shadows = {AdvertisingIdStandIn.class, HostJobs.class, WidgetHost.class},
        instrumentedPackages = {"com.google.android.gms.ads.identifier", "androidx.core.app"})
public class RailJobsTest {
    // The Robolectric application, shared by the store, the preferences and the resource lookups
    // below.
    private final Context app = RuntimeEnvironment.getApplication();
    // JUnit builds a new test instance for each test, so this store is new each time, but the
    // database behind it is not, which is why setUp clears its table.
    private final RailFavoriteStore store = new RailFavoriteStore(app);

    @BeforeClass
    public static void standIns() throws Exception {
        // Runs once before any test in the class, so all four tests talk to the same servers.
        Start.startServers();
    }

    @Before
    public void setUp() {
        // A user taps the screen: the window is in touch mode; rail push off, so a line subscribes no topic.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        new PreferenceManager(app).setBoolean("pref_key_rail_enabled", false);
        // The store's helper is a process-wide singleton, so its lines outlive a test.
        SearchFavoriteDbHelper.getInstance(app).getWritableDatabase().delete("table_rail_favorite_push", null, null);
    }

    // Builds a line from its id as parseNumber reads it, plus the name the screens show; the
    // widget test later finds the same id in the page URL.
    private static RailData line(String id, String name) {
        RailData rail = new RailData();
        rail.parseNumber(id);
        rail.railName = name;
        return rail;
    }

    /** The next activity started of that class, passing over others. */
    private static Intent started(Class<? extends Activity> type) {
        Intent intent;
        // getNextStartedActivity removes each intent it returns, so intents of other classes
        // passed over here are gone for later calls; an empty queue ends the loop and fails the
        // test.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // Intents without a component are skipped, as they name no class to compare.
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError(type.getName() + " not started");
    }

    /** The screen of the next activity started of that class, as the host starts it. */
    private static <T extends Activity> T next(Class<T> type) {
        // setup() takes the activity through creation to resumed and visible; Touch.settle then
        // lets pending work run before the caller reads the screen.
        T screen = Robolectric.buildActivity(type, started(type)).setup().get();
        Touch.settle();
        return screen;
    }

    /** The result of a screen that finished, handed back to the one that started it. */
    private static void back(Activity to, Activity finished) {
        // Checking isFinishing first makes a screen that never finished fail here instead of
        // passing along a result it never set.
        assertTrue(finished.isFinishing());
        // The finished screen's own intent is given as the request, with its result code and data,
        // so the receiving screen sees the same result path as on a real return.
        shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** The main screen on its train delays tab, once the tab shows that text. */
    private TopActivity delaysTab(String shows) throws Exception {
        // Built from the launcher intent, so the main screen starts as it does from the home
        // screen.
        TopActivity top = Robolectric.buildActivity(TopActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        Touch.tap(Touch.shown(root(top), "Train delays"));
        Touch.await(() -> Touch.shown(root(top), shows));
        return top;
    }

    // The y coordinate within the window; a smaller value means higher on screen, which the
    // Shinkansen test uses to compare row order.
    private static int at(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }

    private static void confirm() {
        // The cast assumes the latest dialog is an androidx AlertDialog; the positive button is
        // the one that carries out the action being confirmed.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Touch.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void aLineDeletedOnTheEditScreenLeavesTheTab() throws Exception {
        store.addRail(line("03-0012-0034", "Loop Line"));
        store.addRail(line("03-0012-0035", "River Line"));
        // Waiting for the second line's name means both seeded lines have loaded before editing
        // starts.
        TopActivity top = delaysTab("River Line");
        Touch.tap(Touch.shown(root(top), app.getString(R.string.rail_edit)));
        RailEditActivity edit = next(RailEditActivity.class);
        Touch.tap(Touch.shown(root(edit), "River Line"));
        // The button label is formatted with a count of 1, matching the single line selected
        // above.
        Touch.tap(Touch.shown(root(edit), app.getString(R.string.rail_edit_delete_n_button_label, 1)));
        confirm();
        // Touch.await stops once the supplier returns non-null, here once the edit screen is
        // finishing.
        Touch.await(() -> edit.isFinishing() ? edit : null);
        // Delivers the edit screen's result to the main screen before the checks, as the host
        // would on return.
        back(top, edit);
        Touch.settle();
        assertNull(Touch.shown(root(top), "River Line"));
        assertNotNull(Touch.shown(root(top), "Loop Line"));
    }

    @Test
    public void theTabOpensNoLineConversionWhenNoneIsDue() throws Exception {
        // A line registered today is not one that the bundled conversion moves.
        store.addRail(line("03-0012-0034", "Loop Line"));
        delaysTab("Loop Line");
        // Drains every activity started so far and checks that none is the conversion screen.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertTrue(next.getComponent() == null || !RailDataConvertActivity.class.getName().equals(next.getComponent().getClassName()));
        }
    }

    @Test
    public void aShinkansenLineRegisteredFromItsListShowsItsDelayOnTheTab() throws Exception {
        // With no lines registered, the tab is ready once the add label shows.
        TopActivity top = delaysTab(app.getString(R.string.rail_add));
        Touch.tap(Touch.shown(root(top), app.getString(R.string.rail_add)));
        RailSelectTopActivity select = next(RailSelectTopActivity.class);
        Touch.drag(root(select), 400, -300);
        Touch.tap(Touch.shown(root(select), "新幹線"));
        RailSelectShinkansenActivity shinkansen = next(RailSelectShinkansenActivity.class);
        // Waits for the Shinkansen list to load before tapping the line.
        Touch.tap(Touch.await(() -> Touch.shown(root(shinkansen), "Coast Shinkansen")));
        confirm();
        // Both screens back out, but only the selection screen's result is handed to the main
        // screen, since that is the screen the main screen started.
        shinkansen.onBackPressed();
        select.onBackPressed();
        back(top, select);

        Touch.settle();
        // Among the registered lines, above the other delayed lines, with its delay.
        TextView registered = Touch.shown(root(top), "Coast Shinkansen");
        // The registered line must sit higher than the related traffic info label.
        assertTrue(at(registered) < at(Touch.shown(root(top), app.getString(R.string.relatedTrfInfo_label))));
        // The delay text is looked for in the row two levels above the name view.
        assertNotNull(Touch.shown((View) registered.getParent().getParent(), "Delayed"));
    }

    @Test
    public void theRailWidgetListsTheLinesWithTheirStateAndARowOpensTheLinesPage() throws Exception {
        store.addRail(line("03-0012-0034", "Loop Line"));
        store.addRail(line("03-0012-0035", "River Line"));
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Creates an instance of the rail widget provider with its layout; getViewFor then returns
        // the views it renders.
        int id = widgets.createWidget(YBuzzDetectionWidgetRailProvider.class, R.layout.yokan_appwidget_rail_layout);
        // The home screen shows the widget.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // A bare activity hosts the widget views so the Touch helpers can find their text.
        home.setContentView(widgets.getViewFor(id));
        TextView loop = Touch.await(() -> Touch.shown(root(home), "Loop Line"));
        assertNotNull(Touch.shown((View) loop.getParent().getParent(), "Delayed"));
        TextView river = Touch.shown(root(home), "River Line");
        // River Line has no delay in the server data, so its row shows the no-delay label.
        assertNotNull(Touch.shown((View) river.getParent().getParent(), app.getString(R.string.widget_rail_delay_status_none)));

        Touch.tap(loop);
        // Tapping a row opens the main screen first; building it from that intent then starts the
        // line's page.
        next(TopActivity.class);
        Intent page = started(LogActivity.class);
        // The URL is the assertion message, so a failure shows what was sent.
        assertTrue(page.getStringExtra("EXTRA_YBROWSER_URL"), page.getStringExtra("EXTRA_YBROWSER_URL").contains("/railway/03-0012-0034?"));
        assertEquals("Loop Line", ((RailData) page.getParcelableExtra("EXTRA_RAIL_DATA")).railName);
    }
}
