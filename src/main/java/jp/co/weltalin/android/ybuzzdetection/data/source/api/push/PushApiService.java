/*
 * Retrofit interface for push history, where os=android is fixed in the path template and the
 * watched themes travel as one JSON-array string in the theme query parameter.
 */
package jp.co.weltalin.android.ybuzzdetection.data.source.api.push;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface PushApiService {

    /**
     * ウォッチ中のテーマ（JSON配列の文字列）のプッシュ履歴を取得します
     */
    @GET("push/history?os=android")
    Call<PushHistoryApiDataModel> getPushHistory(@Query("appid") String appId, @Query("theme") String themeJson);
}
