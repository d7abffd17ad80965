/*
 * Builds the URI for the buzz-word ranking request by joining the path to a caller-given host and
 * appending four query parameters, with the app ID taken from AppIdSource.
 */
package jp.co.weltalin.android.ybuzzdetection.communication;

import android.net.Uri;

import jp.co.weltalin.android.ybuzzdetection.data.source.app.AppIdSource;

/**
 * ウィジェットのバズワード取得のURIを作ります
 */
public final class TopicUriBuilder {

    /**
     * The private constructor blocks instances, since only the static builder is meant to be
     * called.
     */
    private TopicUriBuilder() {
    }

    /**
     * BuzzRequestLauncher.buildBuzzUri と同じパラメータで、ホストだけ base にします
     *
     * @param base リアルタイムAPIのホスト（例 "https://realtime.yahooapis.jp"）
     * @param start 取得数の開始始点
     * @param results 取得上限
     */
    public static Uri buildBuzzUri(String base, int start, int results) {
        Uri.Builder builder = Uri.parse(base + "/v2/app/buzz").buildUpon();
        builder.appendQueryParameter("appid", new AppIdSource().getAppId());
        builder.appendQueryParameter("imageSize", "300,300");
        builder.appendQueryParameter("results", String.valueOf(results));
        builder.appendQueryParameter("start", String.valueOf(start));
        return builder.build();
    }
}
