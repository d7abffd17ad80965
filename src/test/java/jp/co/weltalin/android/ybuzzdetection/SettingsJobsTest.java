/*
 * Checks the night mode choice end to end. The settings screen opens the night mode screen, each
 * choice is tapped there, and dark decides whether the screen is dark from both the
 * configuration's uiMode and the luminance of the theme's background. The @After puts back
 * AppCompat's default night mode, a static setting that would otherwise carry into later tests.
 */
package jp.co.weltalin.android.ybuzzdetection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.TypedValue;

import androidx.appcompat.app.AppCompatDelegate;

import jp.co.weltalin.android.ybuzzdetection.top.TopActivity;

import org.junit.After;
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

/** The settings screen's jobs as the app starts it: the night mode choice. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = YBuzzDetectionApplication.class, shadows = {AdvertisingIdStandIn.class, HostJobs.class},
        instrumentedPackages = {"com.google.android.gms.ads.identifier", "androidx.core.app"})
public class SettingsJobsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void standIns() throws Exception {
        Start.startServers();
    }

    @After
    public void followTheSystemAgain() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    // Asserts that the two signals agree, night uiMode with a background luminance under 0.5 or
    // day with 0.5 or more, and returns the uiMode answer.
    private static boolean dark(Activity activity) {
        TypedValue background = new TypedValue();
        activity.getTheme().resolveAttribute(android.R.attr.colorBackground, background, true);
        boolean night = (activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
        assertEquals(night, Color.luminance(background.data) < 0.5f);
        return night;
    }

    /** Taps a choice on the screen that the controller shows and returns the screen as it then stands. */
    private static Activity choose(ActivityController<? extends Activity> screen, String choice) {
        Touch.tap(Touch.shown(screen.get().getWindow().getDecorView(), choice));
        return screen.get();
    }

    @Test
    public void nightModeChoiceTurnsTheScreensDarkOrLight() {
        Activity settings = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(app, SettingsActivity.class)).setup().get();
        Touch.tap(Touch.shown(settings.getWindow().getDecorView(), app.getString(R.string.settings_theme)));
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(SettingsNightModeActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<SettingsNightModeActivity> themes =
                Robolectric.buildActivity(SettingsNightModeActivity.class, next).setup();
        // The first start is light: the default mode follows the system, and Robolectric's default
        // qualifiers are not night.
        assertFalse(dark(themes.get()));

        // Each pick returns the screen anew. The picks run dark, light, then system, which is
        // light here because the qualifiers are not night yet.
        assertTrue(dark(choose(themes, app.getString(R.string.settings_theme_dark))));
        assertFalse(dark(choose(themes, app.getString(R.string.settings_theme_light))));
        assertFalse(dark(choose(themes, app.getString(R.string.settings_theme_system))));
        // Following the system: the next start of the main screen, the system being dark, is dark.
        RuntimeEnvironment.setQualifiers("+night");
        assertTrue(dark(Robolectric.buildActivity(TopActivity.class).setup().get()));
    }
}
