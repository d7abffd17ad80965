package jp.co.weltalin.yconnect.common.util;

/**
 * The SDK's clock: the current time in milliseconds since the epoch.
 */
public final class ClockUtil {

    private ClockUtil() {
    }

    public static long now() {
        return System.currentTimeMillis();
    }
}
