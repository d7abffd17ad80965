/*
 * Holds the settings the push SDK is initialized with as public, freely mutable fields, with
 * defaults set in the constructor. clone gives a field-by-field copy through Object.clone, so the
 * enum and String values are shared between the copies.
 */
package jp.co.weltalin.pushpf;

import jp.co.weltalin.pushpf.util.Logger;

/**
 * プッシュSDKの設定パラメータ
 */
public class PushConfig implements Cloneable {

    private static final String TAG = PushConfig.class.getSimpleName();

    /**
     * ログのレベル.
     */
    public static enum LogLevel {
        VERBOSE,
        DEBUG,
        INFO,
        WARNING,
        ERROR,
    }

    /**
     * 認証のどの種類を取るか.
     */
    public static enum AuthType {
        AUTH,
        NO_AUTH,
        OTHER_AUTH,
    }

    /**
     * 接続するサービス種別.
     */
    public static enum Service2 {
        FIRST,
        TNG,
        GYAO,
    }
    /**
     * 接続する環境種別.
     */
    public static enum Environment2 {
        PROD,
        MINIY,
    }

    /** ログのレベルを設定 */
    public LogLevel logLevel;

    /** アプリケーションキー */
    public String appKey;

    /** 認証のどの種類を取るか */
    public AuthType authType;

    /** アプリID */
    public String appId;

    /** 送信者 */
    public String sender;

    /** 接続するサービス種別 */
    public Service2 service;

    /** 接続する環境種別 */
    public Environment2 environment;

    /** リトライ回数 */
    public int retryCount;

    public PushConfig() {
        // デフォルト設定
        logLevel = LogLevel.INFO;
        appKey = "";
        authType = AuthType.AUTH;
        appId = "";
        sender = "";
        service = Service2.FIRST;
        environment = Environment2.PROD;
        // A freshly built config therefore logs at INFO, uses AUTH against FIRST/PROD, and has
        // empty appKey, appId and sender until the caller fills them in.
        retryCount = 100;
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            // Object.clone only succeeds because the class implements Cloneable; if it ever threw,
            // clone would log the error and return null.
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            Logger.warn(TAG, e.toString());
        }
        return o;
    }
}
