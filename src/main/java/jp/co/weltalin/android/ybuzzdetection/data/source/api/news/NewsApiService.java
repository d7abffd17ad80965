/*
 * Retrofit interface for one GET of news tied to a theme, with the theme ID in the path and the
 * app ID as a query parameter.
 */
package jp.co.weltalin.android.ybuzzdetection.data.source.api.news;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface NewsApiService {

    /**
     * テーマに紐づくニュースを取得します
     */
    @GET("news/{themeId}")
    Call<WatchNewsApiDataModel> getNews(@Path("themeId") String themeId, @Query("appid") String appId);
}
