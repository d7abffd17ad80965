/*
 * Checks the screen tracker from start to send: it starts the tracker on the application and sends
 * the TRAIN screen. It then reads the newest recorded screen view and checks its space id, its
 * screen_name parameter, its service and its device.
 */
package jp.co.weltalin.android.ybuzzdetection.useractionlogger;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import jp.co.weltalin.android.yas.useractionlogger.UserActionLogger;

/** The screen tracker: set up at start, then each screen view goes out under its space id. */
@RunWith(RobolectricTestRunner.class)
public class UserActionLoggerUtilTest {
    @Test
    public void screenViewGoesOutWithItsSpaceId() {
        UserActionLoggerUtil.Companion.start(RuntimeEnvironment.getApplication());
        UserActionLoggerUtil.Companion.send(UserActionLoggerUtil.ScreenName.TRAIN);

        List<UserActionLogger.ScreenView> views = UserActionLogger.screenViews();
        // Reading the last entry ties the check to this send, even if the list already held views
        // from earlier calls.
        UserActionLogger.ScreenView view = views.get(views.size() - 1);
        assertEquals("2080359301", view.spaceId);
        assertEquals("train", view.params.get("screen_name"));
        assertEquals("realtimesearch", view.service);
        assertEquals("smartphone", view.device);
    }
}
