/*
 * Static logging gate that writes to the Android log under one tag, prefixing each message with
 * its component in brackets. A message is written only when logging is enabled and the current
 * level's ordinal is at or below the message's level. With the default Info level, info and error
 * messages pass but debug messages are dropped.
 */
package jp.co.weltalin.approach;

import android.util.Log;

public class ApproachLogger {
    public enum LogLevel {
        Debug,
        Info,
        Error
    }

    /**
     * Only Boolean.TRUE passes the checks, so setting this to null disables logging just as false
     * does.
     */
    public static Boolean enabled = Boolean.valueOf(true);
    public static LogLevel level = LogLevel.Info;

    public static void debug(String component, String message) {
        if (Boolean.TRUE.equals(enabled) && level.ordinal() <= LogLevel.Debug.ordinal()) {
            Log.d("Approach", "[" + component + "] " + message);
        }
    }

    public static void debugWithException(String component, String message, Exception exception) {
        if (Boolean.TRUE.equals(enabled) && level.ordinal() <= LogLevel.Debug.ordinal()) {
            Log.d("Approach", "[" + component + "] " + message, exception);
        }
    }

    public static void error(String component, String message) {
        if (Boolean.TRUE.equals(enabled) && level.ordinal() <= LogLevel.Error.ordinal()) {
            Log.e("Approach", "[" + component + "] " + message);
        }
    }

    public static void errorWithException(String component, String message, Exception exception) {
        if (Boolean.TRUE.equals(enabled) && level.ordinal() <= LogLevel.Error.ordinal()) {
            Log.e("Approach", "[" + component + "] " + message);
            // The stack trace is logged at debug level, so under the default Info level an error
            // prints its message but not the exception.
            debugWithException(component, "Stack Trace:", exception);
        }
    }

    public static void info(String component, String message) {
        if (Boolean.TRUE.equals(enabled) && level.ordinal() <= LogLevel.Info.ordinal()) {
            Log.i("Approach", "[" + component + "] " + message);
        }
    }
}
