/*
 * Retrofit interface for the delay info of several lines at once, passed as a single
 * comma-separated rescueId query value.
 */
package jp.co.weltalin.android.ybuzzdetection.data.source.api.rail;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface RailwayApiService {

    /**
     * 路線（カンマ区切りの路線ID）の遅延情報を取得します
     */
    @GET("railway")
    Call<RailwayApiDataModel> getRailway(@Query("appid") String appId, @Query("rescueId") String rescueIds);
}
