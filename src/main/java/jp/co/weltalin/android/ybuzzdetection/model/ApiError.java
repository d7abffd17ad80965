/*
 * Holds two strings fixed at construction and a third, detailMessage, that stays null until
 * setDetailMessage is called; that is the only mutable field, so an instance can be completed
 * after it is created.
 */
package jp.co.weltalin.android.ybuzzdetection.model;

/**
 * 共有のための短縮URLの結果。message は元のURL、code は共有する文、detailMessage は短縮URL（失敗時は null）
 */
public class ApiError {
    private final String message;
    private final String code;
    private String detailMessage;

    public ApiError(String message, String code) {
        this.message = message;
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public String getCode() {
        return code;
    }

    public String getDetailMessage() {
        return detailMessage;
    }

    public void setDetailMessage(String detailMessage) {
        this.detailMessage = detailMessage;
    }
}
