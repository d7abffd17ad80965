/*
 * Holds one static Logger shared by all callers, starting as a NoOpLogger. setLogger replaces it
 * globally, and a null argument makes getLogger return null.
 */
package jp.co.weltalin.android.forceupdate.logging;

/**
 * ログの制御を司るクラスです。
 */
public class LogManager {

    private static Logger logger = new NoOpLogger();

    /**
     * ロガーを返します。
     */
    public static Logger getLogger() {
        return logger;
    }

    /**
     * ロガーを設定します。
     * @param loggerParam ロガー
     */
    public static void setLogger(Logger loggerParam) {
        logger = loggerParam;
    }

}
