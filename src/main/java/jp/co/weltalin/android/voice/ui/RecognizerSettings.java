package jp.co.weltalin.android.voice.ui;

import jp.co.weltalin.android.yjvoice2.recognizer.config.DeviceSetting;
import jp.co.weltalin.android.yjvoice2.recognizer.config.RecognizerConfig;
import voice.sdk.engine.core.recognition.internal.util.DeviceProperty;

/**
 * The settings that the voice screen's recognition starts from: how long one session may listen
 * and the device property sent with it. A change takes effect at the next start.
 */
public final class RecognizerSettings {
    private int timeLimit = 20000;
    private DeviceProperty deviceProperty;
    private RecognizerConfig config;

    /**
     * Sets the device property sent with each session (the screen it runs on).
     */
    public void i(DeviceProperty property) {
        deviceProperty = property;
        config = null;
    }

    /**
     * Milliseconds of listening after which a session ends without a result.
     */
    void setTimeLimit(int timeLimit) {
        this.timeLimit = timeLimit;
        config = null;
    }

    /**
     * The same instance until a setting changes. Partial results are on: they are the text shown
     * while the user speaks.
     */
    RecognizerConfig getRecognizerConfig() {
        if (config == null) {
            config = new RecognizerConfig(null, true, null, null, null, null, null, timeLimit, null, null, null,
                    null, null, deviceProperty == null ? null : new DeviceSetting(deviceProperty));
        }
        return config;
    }
}
