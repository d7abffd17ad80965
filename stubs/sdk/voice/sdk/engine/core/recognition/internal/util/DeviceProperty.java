package voice.sdk.engine.core.recognition.internal.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the voice SDK's device property (its library can't be had): named values that
 * format as "name=value" pairs.
 */
public final class DeviceProperty {
    private final Map<String, String> values;

    public DeviceProperty(Map<String, String> values) {
        this.values = new LinkedHashMap<>(values);
    }

    public final String format(String separator) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            if (text.length() > 0) {
                text.append(separator);
            }
            text.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return text.toString();
    }

    /**
     * Mask bit 1 takes the default separator ";".
     */
    public static String format$default(DeviceProperty property, String separator, int mask, Object marker) {
        return property.format((mask & 1) != 0 ? ";" : separator);
    }
}
