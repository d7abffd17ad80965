package jp.co.weltalin.android.voice.ui.support.helper;

import android.app.Activity;
import android.content.pm.ActivityInfo;

public final class ActivityOrientation {

    private ActivityOrientation() {
    }

    /**
     * Locks the activity in the orientation it has now.
     */
    public static void lock(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
    }
}
