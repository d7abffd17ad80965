/*
 * Checks three settings rules without starting the app: the defaults and preference keys of the
 * per-type push switches, the mapping from NightModeSetting to AppCompat night modes, and the
 * dialog shown when notifications are off. The dialog check opens that dialog on a bare
 * AppCompatActivity and reads the intent its positive button starts.
 */
package jp.co.weltalin.android.ybuzzdetection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.weltalin.android.ybuzzdetection.data.source.pref.PreferenceManager;
import jp.co.weltalin.android.ybuzzdetection.domain.model.theme.NightModeSetting;
import jp.co.weltalin.android.ybuzzdetection.presentation.notification.NotificationDialogCreator;
import jp.co.weltalin.android.ybuzzdetection.push.NotificationSettings;
import jp.co.weltalin.android.ybuzzdetection.push.NotificationSettings.PushType;
import jp.co.weltalin.android.ybuzzdetection.ui.detection.DetectionResult;

@RunWith(RobolectricTestRunner.class)
public class SettingsRulesTest {

    @Test
    public void topicSwitchesStartOnButAnimeGameAndKeepTheirKeys() {
        NotificationSettings settings = new NotificationSettings(RuntimeEnvironment.getApplication());
        for (PushType type : PushType.values()) {
            // With fresh settings, every type reads as enabled except ANIMEGAME; the type's name
            // is the failure message.
            assertEquals(type.name(), type != PushType.ANIMEGAME, settings.isEnabled(type));
        }
        settings.setEnabled(PushType.ANIMEGAME, true);
        settings.setEnabled(PushType.NETA, false);
        PreferenceManager prefs = new PreferenceManager(RuntimeEnvironment.getApplication());
        // ANIMEGAME is stored under pref_key_animegame_enabled and NETA under
        // pref_key_neta_enabled. The defaults passed are the opposite of the expected values, so
        // these asserts pass only if the keys were written.
        assertTrue(prefs.getBoolean("pref_key_animegame_enabled", false));
        assertFalse(prefs.getBoolean("pref_key_neta_enabled", true));
        // A new NotificationSettings reads the stored off value back, so the switch is not held
        // only in memory.
        assertFalse(new NotificationSettings(RuntimeEnvironment.getApplication()).isEnabled(PushType.NETA));
    }

    @Test
    public void nightModeChoicesMapToAppCompatModes() {
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, NightModeSetting.SYSTEM.getAppCompatMode());
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, NightModeSetting.LIGHT.getAppCompatMode());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, NightModeSetting.DARK.getAppCompatMode());
    }

    @Test
    public void notificationsOffDialogOpensThisAppsNotificationSettings() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AlertDialog dialog = new NotificationDialogCreator(activity, new DetectionResult()).create();
        // create() shows the dialog as well as building it.
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs any work the click posted before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.getAction());
        // The intent targets this package's app details screen through a package: URI and carries
        // FLAG_ACTIVITY_NEW_TASK.
        assertEquals("package:" + activity.getPackageName(), opened.getDataString());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
