package jp.co.weltalin.android.yjvoice2.recognizer.config;

import voice.sdk.engine.core.recognition.internal.util.DeviceProperty;

/**
 * Device description sent with each session; a set property replaces the device name.
 */
public final class DeviceSetting {
    private final DeviceProperty property;

    public DeviceSetting(DeviceProperty property) {
        this.property = property;
    }

    public final DeviceProperty getProperty() {
        return property;
    }
}
