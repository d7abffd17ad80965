package jp.co.weltalin.android.forceupdate.logging;

/**
 * ログ出力を移譲するためのインターフェース
 */
public interface Logger {

    /**
     * デバッグログを出力します。
     * @param message メッセージ
     */
    void debug(final String message);

    /**
     * 情報ログを出力します。
     * @param message メッセージ
     */
    void info(final String message);

    /**
     * エラーログを出力します。
     * @param message メッセージ
     * @param throwable エラーオブジェクト
     */
    void error(final String message, final Exception throwable);

}
