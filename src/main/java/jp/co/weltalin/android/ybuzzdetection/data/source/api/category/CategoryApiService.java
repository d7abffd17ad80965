/*
 * Retrofit interface for a single GET of every category, with the app ID as its only query
 * parameter.
 */
package jp.co.weltalin.android.ybuzzdetection.data.source.api.category;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface CategoryApiService {

    /**
     * すべてのカテゴリを取得します
     */
    @GET("category/theme")
    Call<WatchCategoryApiDataModel> getCategory(@Query("appid") String appId);
}
