/*
 * Returns fixed application IDs for API requests: one for the buzz, news, suggest and realtime
 * APIs, and one for the rail API.
 */
package jp.co.weltalin.android.ybuzzdetection.data.source.app;

/**
 * APIに渡すアプリケーションID
 */
public class AppIdSource {
    /** バズ・ニュース・サジェスト・リアルタイムAPIのID（文字列リソース ybuzz_app_id と同じ値） */
    private static final String APP_ID = "ybuzzdetection-android";
    /** 路線APIのID（文字列リソース ybuzz_geolocalytics_app_id と同じ値） */
    private static final String RAIL_APP_ID = "ybuzzdetection-android-rail";

    public String getAppId() {
        return APP_ID;
    }

    public String getProdRailAppId() {
        return RAIL_APP_ID;
    }
}
