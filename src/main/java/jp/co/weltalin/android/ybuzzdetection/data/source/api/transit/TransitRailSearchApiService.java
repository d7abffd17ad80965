/*
 * Retrofit interface for finding lines by name, with the text sent in the query parameter, which
 * Retrofit URL-encodes.
 */
package jp.co.weltalin.android.ybuzzdetection.data.source.api.transit;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface TransitRailSearchApiService {

    /**
     * 路線名で路線を検索します
     */
    @GET("v2/railSearch")
    Call<TransitRailSearchApiDataModel> getSearch(@Query("appid") String appId, @Query("query") String query);
}
