/*
 * Static logging front end over android.util.Log with a global minimum level and an on/off switch.
 * Each level is a Logger instance holding a priority. A message is written when the configured
 * level's priority is at or below the message's own level.
 */
package jp.co.weltalin.pushpf.util;

import android.util.Log;

/**
 * ログ出力を一元管理する。
 */
public class Logger {
    private final int priority;

    /** Verbose level */
    public static final Logger VERBOSE = new Logger(0);
    /** Debug level */
    public static final Logger DEBUG = new Logger(1);
    /** Information level */
    public static final Logger INFO = new Logger(2);
    /** Warning level */
    public static final Logger WARN = new Logger(3);
    /** Error level */
    public static final Logger ERROR = new Logger(4);

    private static boolean enabled = false;
    /**
     * With the default INFO (priority 2), verbose and debug stay silent because 2 is above 0 and
     * 1, while info, warn and error pass.
     */
    private static Logger level = INFO;

    private Logger(int priority) {
        this.priority = priority;
    }

    /**
     * Set flag to enable logger.
     *
     * @param enabled true for logcat write.
     */
    public static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

    /**
     * ログの出力レベルを設定する。
     * @param level ログを出力するレベル。
     * @see Logger
     */
    public static void setLevel(Logger level) {
        Logger.level = level;
    }

    public static void verbose(String tag, String msg) {
        if (enabled && level.priority <= VERBOSE.priority) {
            Log.v(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (enabled && level.priority <= DEBUG.priority) {
            Log.d(tag, msg);
        }
    }

    /**
     * Unlike verbose and debug, info, warn and error ignore the enabled flag and log whenever the
     * level allows.
     */
    public static void info(String tag, String msg) {
        if (level.priority <= INFO.priority) {
            Log.i(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (level.priority <= WARN.priority) {
            Log.w(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if (level.priority <= ERROR.priority) {
            Log.e(tag, msg);
        }
    }
}
