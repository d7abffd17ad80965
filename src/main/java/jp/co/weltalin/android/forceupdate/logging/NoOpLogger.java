/*
 * Every Logger method has an empty body, so messages and exceptions sent to the default logger are
 * dropped.
 */
package jp.co.weltalin.android.forceupdate.logging;

/**
 * No-Op ログ出力を行うLoggerです。
 * App側でLoggerの設定が行われなかった場合でもエラーとならないように、
 * デフォルトの値として設定されます。
 */
public class NoOpLogger implements Logger {

    @Override
    public void debug(String message) {
    }

    @Override
    public void info(String message) {
    }

    @Override
    public void error(String message, Exception throwable) {
    }

}
