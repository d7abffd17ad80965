/*
 * Hands out a process-wide Logger, fixed at class load to the Logcat logger.
 */
package app.audio.calc;

public final class LoggerHolder {
    public static final LoggerHolder instance = new LoggerHolder();
    private static Logger logger = LogcatLogger.instance;

    private LoggerHolder() {
    }

    public final Logger getLogger() {
        return logger;
    }
}
