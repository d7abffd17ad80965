package jp.co.weltalin.android.ybuzzdetection.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.co.weltalin.android.ybuzzdetection.R;
import jp.co.weltalin.android.ybuzzdetection.YBuzzDetectionApplication;
import jp.co.weltalin.android.ybuzzdetection.top.TopActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import stubs.AdvertisingIdStandIn;
import stubs.HostJobs;
import stubs.Start;

/**
 * The watch jobs as the started app reaches them, against the API stand-in (stubs/api/themes.json):
 * the recommended themes and categories on the watch tab, and a theme's page.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = YBuzzDetectionApplication.class, shadows = {AdvertisingIdStandIn.class, HostJobs.class},
        instrumentedPackages = {"com.google.android.gms.ads.identifier", "androidx.core.app"})
public class WatchJobsTest {

    @BeforeClass
    public static void standIns() throws Exception {
        Start.startServers();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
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
        for (long end = System.currentTimeMillis() + 15000; found == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            found = find(activity.getWindow().getDecorView(), text);
        }
        assertNotNull(text + " is not shown", found);
        return found;
    }

    /** Adds the texts shown under a view, and those of the time headers apart. */
    private static void collect(View view, Set<String> texts, Set<String> times) {
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
            (view.getId() == R.id.label ? times : texts).add(((TextView) view).getText().toString());
        }
        for (int i = 0; view.getVisibility() == View.VISIBLE && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts, times);
        }
    }

    @Test
    public void watchTabShowsTheRecommendedThemesAndTheCategories() throws Exception {
        Activity top = Robolectric.buildActivity(TopActivity.class).setup().get();
        top.findViewById(R.id.navigation_dashboard).performClick();
        for (String shown : new String[] {"Typhoon", "Typhoon path moves east", "Final game", "Weather", "Sports", "Society"}) {
            await(top, shown);
        }
        // A theme opens its page.
        View card = await(top, "Final game");
        while (!(card.getParent() instanceof RecyclerView)) {
            card = (View) card.getParent();
        }
        card.performClick();
        Intent page = shadowOf(top).getNextStartedActivity();
        assertEquals(YBuzzDetectionWatchDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("t-final", page.getStringExtra("themeId"));
    }

    @Test
    public void themePageShowsRecentTopicsHistoryByTimeAndNews() throws Exception {
        Intent intent = YBuzzDetectionWatchDetailActivity.newIntent(RuntimeEnvironment.getApplication(), "t-typhoon", "Typhoon",
                WatchHomeFragment.class.getSimpleName());
        Activity page = Robolectric.buildActivity(YBuzzDetectionWatchDetailActivity.class, intent).setup().get();
        await(page, "Typhoon path moves east");
        // Read down the page: the last day's topics, the older ones under their times (three days,
        // so three headers), then the news.
        RecyclerView list = page.findViewById(R.id.recyclerView);
        Set<String> texts = new HashSet<>();
        Set<String> times = new HashSet<>();
        for (long end = System.currentTimeMillis() + 15000; !texts.contains("Rail lines prepare for the typhoon") && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            collect(page.getWindow().getDecorView(), texts, times);
            list.scrollBy(0, 100);
        }
        assertTrue(texts.toString(), texts.containsAll(List.of("Typhoon warning", "Harbour video", "Typhoon forms", "Season outlook",
                "Typhoon heads east", "Rail lines prepare for the typhoon")));
        assertEquals(times.toString(), 3, times.size());
    }
}
