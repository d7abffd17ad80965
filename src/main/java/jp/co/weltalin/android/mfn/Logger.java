/*
 * Static logging facade that stays silent until setEnabled(true). Each call forwards message,
 * optional throwable and level to a replaceable handler. The default handler writes to the Android
 * log under the tag [MFN], prefixing a timestamp and the level.
 */
package jp.co.weltalin.android.mfn;

import android.util.Log;

import java.sql.Timestamp;

class Logger {
    private static LogHandler handler = new DefaultLogHandler();
    /**
     * Defaults to false, so nothing is logged until MFN.setDebugLog(true) or setEnabled is called.
     */
    private static boolean enabled;

    static void info(String message) {
        if (enabled) handler.log(message, null, LogHandler.LogLevel.Info);
    }

    static void infoWithError(String message, Throwable throwable) {
        if (enabled) handler.log(message, throwable, LogHandler.LogLevel.Info);
    }

    /**
     * Replaces the handler for all later calls; the enabled flag still decides whether it is
     * reached.
     */
    static void setHandler(LogHandler handler) {
        Logger.handler = handler;
    }

    static void setEnabled(boolean flag) {
        enabled = flag;
    }

    static void warn(String message) {
        if (enabled) handler.log(message, null, LogHandler.LogLevel.Warn);
    }

    static void warnWithError(String message, Throwable throwable) {
        if (enabled) handler.log(message, throwable, LogHandler.LogLevel.Warn);
    }

    static class DefaultLogHandler implements LogHandler {
        /**
         * Builds "timestamp [level] message", where the timestamp is the string form of a
         * Timestamp taken at the time of the call.
         */
        private String formatMessage(String message, String level) {
            String formattedMessage = String.format(
                    "%s [%s] %s",
                    new Timestamp(System.currentTimeMillis()),
                    level,
                    message
            );
            return formattedMessage;
        }

        @Override
        public void log(String message, Throwable throwable, LogLevel logLevel) {
            // Info goes to Log.d, Warn to Log.w and Critical to Log.e; the variant with a
            // throwable is used only when one is given. Logger itself has no method that sends
            // Critical.
            switch (logLevel) {
                case Info:
                    if (throwable != null) {
                        Log.d("[MFN]", formatMessage(message, "Info"), throwable);
                    } else {
                        Log.d("[MFN]", formatMessage(message, "Info"));
                    }
                    break;
                case Warn:
                    if (throwable != null) {
                        Log.w("[MFN]", formatMessage(message, "Warn"), throwable);
                    } else {
                        Log.w("[MFN]", formatMessage(message, "Warn"));
                    }
                    break;
                case Critical:
                    if (throwable != null) {
                        Log.e("[MFN]", formatMessage(message, "Critical"), throwable);
                    } else {
                        Log.e("[MFN]", formatMessage(message, "Critical"));
                    }
                    break;
            }
        }
    }
}
