/*
 * Carries an update failure as a checked exception with a category code, a message, an area type
 * and a cause. Both constructors are private, so it is built only through the static factories.
 * The area type is UNKNOWN unless withAreaType wraps an existing exception to attach one.
 */
package jp.co.weltalin.android.forceupdate.exception;

import jp.co.weltalin.android.yrequiredcondition.areachecker.AreaType;

public class UpdateException extends Exception {

    public enum ErrorCode2 {
        NO_MATCH,
        APP_CONFIG,
        NETWORK,
        FORMAT,
        UNKNOWN
    }

    /**
     * Copies code and message from base and makes base itself the cause, so the original cause is
     * one level deeper, under base.getCause().
     */
    public static UpdateException withAreaType(AreaType atype, UpdateException base) {
        return new UpdateException(base.getErrorCode(), base.getMessage(), atype, base);
    }

    public static UpdateException appConfigError(String message, Throwable cause) {
        return new UpdateException(ErrorCode2.APP_CONFIG, message, cause);
    }

    public static UpdateException formatError(String targetName, String wrongValue, Throwable cause) {
        return new UpdateException(ErrorCode2.FORMAT, targetName + "の値が不正です:" + wrongValue, cause);
    }

    public static UpdateException networkError(int statusCode, Throwable cause) {
        String msg = "通信に失敗しました " + "HTTP status: " + statusCode;
        return new UpdateException(ErrorCode2.NETWORK, msg, cause);
    }

    public static UpdateException noMatchError() {
        return new UpdateException(ErrorCode2.NO_MATCH, "該当するアップデートはありません", null);
    }

    public static UpdateException unknownError(Throwable cause) {
        return new UpdateException(ErrorCode2.UNKNOWN, "原因不明のエラーが発生しました", cause);
    }

    private final ErrorCode2 errorCode;
    private final AreaType reason;
    private final Throwable cause;
    private final String errorMessage;

    public AreaType getReason() {
        return reason;
    }

    public ErrorCode2 getErrorCode() {
        return errorCode;
    }

    /**
     * Returns the field because the cause is never passed to the Exception superclass constructor.
     */
    @Override
    public Throwable getCause() {
        return cause;
    }

    @Override
    public String getMessage() {
        return errorMessage;
    }

    /**
     * Factories that take no area come through here, which sets the reason to AreaType.UNKNOWN.
     */
    private UpdateException(ErrorCode2 code, String errorMessage, Throwable cause) {
        this(code, errorMessage, AreaType.UNKNOWN, cause);
    }

    private UpdateException(ErrorCode2 code, String errorMessage, AreaType reason, Throwable cause) {
        this.errorCode = code;
        this.errorMessage = errorMessage;
        this.reason = reason;
        this.cause = cause;
    }
}
