/*
 * Retrofit interface with two theme requests: a paged list of the themes in one category, and the
 * pickup themes with a thumbnail size.
 */
package jp.co.weltalin.android.ybuzzdetection.data.source.api.theme;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ThemeApiService {

    /**
     * カテゴリに紐づくテーマを取得します
     */
    @GET("theme/{categoryId}")
    Call<WatchThemeCategoryApiDataModel> getThemeFromCategory(@Path("categoryId") String categoryId,
                                                              @Query("appid") String appId,
                                                              @Query("start") int start,
                                                              @Query("results") int results);

    /**
     * ピックアップテーマを取得します
     */
    @GET("theme/pickup")
    Call<WatchPickupThemeApiDataModel> getPickupTheme(@Query("appid") String appId,
                                                      @Query("thumb_x") int thumbX,
                                                      @Query("thumb_y") int thumbY);
}
