/*
 * Supplies the API base address as a constant. The system property is read once when the class
 * loads, so setting it afterwards changes nothing.
 */
package jp.co.weltalin.android.ybuzzdetection.communication;

/**
 * バズ・ニュース・プッシュ履歴APIの共通の設定
 */
public final class ApiHeaders {
    /**
     * バズ・ニュース・プッシュ履歴APIのベースURL（末尾は "/"）。ホストはシステムプロパティ
     * realtime.url で切り替えます
     */
    public static final String BASE_URL = System.getProperty("realtime.url", "https://realtime.yahooapis.jp") + "/v1/app/";

    private ApiHeaders() {
    }
}
