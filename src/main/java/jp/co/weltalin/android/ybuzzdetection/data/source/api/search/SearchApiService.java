/*
 * Retrofit interface for query suggestions, where the .src value and the partial query p are
 * passed as query parameters, URL-encoded by Retrofit.
 */
package jp.co.weltalin.android.ybuzzdetection.data.source.api.search;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface SearchApiService {

    /**
     * 入力中のクエリのサジェストを取得します
     */
    @GET("SuggestSearchService/V4/webassistSearch")
    Call<SuggestSearchApiDataModel> getSuggest(@Query("appid") String appId, @Query(".src") String src, @Query("p") String query);
}
