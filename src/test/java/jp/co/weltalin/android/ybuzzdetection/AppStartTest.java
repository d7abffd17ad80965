package jp.co.weltalin.android.ybuzzdetection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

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

/** The start job: the manifest's Application, then the launcher activity with the trend ranking. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = YBuzzDetectionApplication.class, shadows = {AdvertisingIdStandIn.class, HostJobs.class},
        instrumentedPackages = {"com.google.android.gms.ads.identifier", "androidx.core.app"})
public class AppStartTest {

    @BeforeClass
    public static void standIns() throws Exception {
        Start.startServers();
    }

    static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void startShowsTheMainScreenWithItsTabsAndTheTrendRanking() throws Exception {
        assertEquals(YBuzzDetectionApplication.class.getName(),
                RuntimeEnvironment.getApplication().getApplicationInfo().className);
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = Robolectric.buildActivity(TopActivity.class, launcher).setup().get();

        List<String> shown = new ArrayList<>();
        long end = System.currentTimeMillis() + 15000;
        while (!shown.contains("typhoon") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            shown.clear();
            texts(activity.getWindow().getDecorView(), shown);
        }
        assertTrue(shown.toString(), shown.contains("typhoon"));
        for (String tab : activity.getResources().getStringArray(R.array.top_tab_titles)) {
            assertTrue(tab + " in " + shown, shown.contains(tab));
        }
    }
}
