package jp.co.weltalin.android.voice.ui.support;

import android.app.Activity;
import android.util.DisplayMetrics;

import java.util.Collections;

import voice.sdk.engine.core.recognition.internal.util.DeviceProperty;

/**
 * The screen of the device that an activity runs on.
 */
public class DeviceScreen {
    private final Activity activity;

    public DeviceScreen(Activity activity) {
        this.activity = activity;
    }

    /**
     * The screen as the device property sent to the recognizer: "screen" = width x height in
     * pixels, e.g. 1080x1920.
     */
    public DeviceProperty a() {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return new DeviceProperty(Collections.singletonMap("screen", metrics.widthPixels + "x" + metrics.heightPixels));
    }
}
