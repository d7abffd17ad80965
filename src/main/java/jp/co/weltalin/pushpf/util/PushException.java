package jp.co.weltalin.pushpf.util;

/**
 * PushSdk内で発生した例外を表すクラス
 * Exception class for push sdk.
 */
public class PushException extends Exception {
    /** HTTPレスポンス / HTTP response */
    public final ServerResponse response;

    /**
     * Construct for push exception
     * @param message エラーメッセージ
     * @param response ServerResponse
     */
    public PushException(String message, ServerResponse response) {
        // Only this constructor keeps a response. The other two always set it to null, so check
        // before reading it.
        super(message);
        this.response = response;
    }

    /**
     * Construct for push exception
     * @param message error message
     */
    public PushException(String message) {
        super(message);
        this.response = null;
    }

    /**
     * Conctruct for push exception
     * @param cause Throwable
     */
    public PushException(Throwable cause) {
        super(cause);
        this.response = null;
    }
}
