/*
 * Retrofit interface for one GET request that fetches a theme's recent and past topics. The
 * themeId goes into the path relative to the Retrofit base URL, and the other arguments become
 * query parameters under the names in the annotations. Calling getTheme only creates a Call, and
 * nothing is sent until the caller executes or enqueues it.
 */
package jp.co.weltalin.android.ybuzzdetection.data.source.api.buzz;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface BuzzApiService {

    /**
     * テーマの話題（最近と過去）を取得します
     */
    @GET("buzz/theme/{themeId}")
    Call<ThemeBuzzApiDataModel> getTheme(@Path("themeId") String themeId,
                                         @Query("appid") String appId,
                                         @Query("recent_results") int recentResults,
                                         @Query("history_start") int historyStart,
                                         @Query("history_results") int historyResults,
                                         @Query("thumb_x") int thumbX,
                                         @Query("thumb_y") int thumbY);
}
