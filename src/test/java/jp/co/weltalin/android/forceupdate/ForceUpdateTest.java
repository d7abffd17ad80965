/*
 * Runs the force-update check that the app makes at start against a config server on this machine,
 * then checks the dialog shown over a fresh activity. startAndWait starts the check, opens a
 * FragmentActivity, and idles the main looper until the manager's update info leaves LOADING or
 * ten seconds pass. A test picks its config file or area header on the server before calling
 * startAndWait. The server is closed and forceupdate.url cleared after each test.
 */
package jp.co.weltalin.android.forceupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.nio.file.Path;
import java.nio.file.Paths;

import jp.co.weltalin.android.forceupdate.vo.LoadResult;
import jp.co.weltalin.android.forceupdate.vo.UpdateInfo;
import jp.co.weltalin.android.ybuzzdetection.util.ForceUpdate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.ForceUpdateConfigServer;

/** The update dialog job through util/ForceUpdate's entry points, with a config served on this machine. */
@RunWith(RobolectricTestRunner.class)
public class ForceUpdateTest {
    private ForceUpdateConfigServer server;

    @Before
    public void startServer() throws Exception {
        // config.json is the default config; a test swaps it with setConfig before it starts the
        // check.
        server = new ForceUpdateConfigServer(data("config.json"), 0).install();
    }

    @After
    public void stopServer() {
        server.close();
        System.clearProperty("forceupdate.url");
    }

    static Path data(String name) throws Exception {
        // Reads files under /forceupdate on the test classpath; for a missing name getResource
        // returns null, and toURI then throws NullPointerException.
        return Paths.get(ForceUpdateTest.class.getResource("/forceupdate/" + name).toURI());
    }

    /** Starts the check as the app does at start, then opens a screen and waits for the result. */
    private FragmentActivity startAndWait() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The check starts before any activity exists; the dialog can appear only once the
        // activity is up and the result has arrived.
        ForceUpdate.checkForceUpdate(app);
        ForceUpdate.initForceUpdate(app);
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        long end = System.currentTimeMillis() + 10000;
        LoadResult<UpdateInfo> result;
        do {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            // The value is read on each pass because the result reaches the main looper, which
            // moves only when it is idled.
            result = ForceUpdateManager.getInstance().getUpdateInfo().getValue();
        } while (result.getStatus() == LoadResult.LoadState.LOADING && System.currentTimeMillis() < end);
        // One more idle runs the work that shows the dialog for the final result, before the
        // asserts look for it.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    @Test
    public void matchingEntryShowsItsDialog() throws Exception {
        FragmentActivity activity = startAndWait();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals("New version", shadowOf(dialog).getTitle().toString());
        assertEquals("Please update the app.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Update", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Later", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Because the dialog is not cancelable, back and outside taps do nothing; only its buttons
        // act.
        assertFalse(shadowOf(dialog).isCancelable());

        // A link button opens the link and leaves the dialog up; the dismiss button closes it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button starts ACTION_VIEW with the config's store link and leaves the
        // dialog showing.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://play.example/store/apps/details?id=jp.co.weltalin.android.ybuzzdetection",
                opened.getDataString());
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // This idle lets the dismiss that the click posted run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void noMatchingEntryShowsNoDialog() throws Exception {
        server.setConfig(data("none.json"));
        startAndWait();

        // With no matching entry the manager reports FAILED and shows no dialog.
        assertEquals(LoadResult.LoadState.FAILED, ForceUpdateManager.getInstance().getUpdateInfo().getValue().getStatus());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void unavailableAreaShowsTheAreaDialog() throws Exception {
        // The area header decides on its own: none.json has no matching entry, and the area dialog
        // still shows.
        server.setAreaHeader("r=1");
        server.setConfig(data("none.json"));
        startAndWait();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals("Not available in your area", shadowOf(dialog).getTitle().toString());
        assertFalse(shadowOf(dialog).isCancelable());
    }
}
