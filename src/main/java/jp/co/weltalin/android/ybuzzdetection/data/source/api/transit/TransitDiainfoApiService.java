/*
 * Retrofit interface for the lines of one type, where area is an Integer because Retrofit leaves
 * out a query parameter whose value is null.
 */
package jp.co.weltalin.android.ybuzzdetection.data.source.api.transit;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface TransitDiainfoApiService {

    /**
     * 種別の路線を取得します。area が null のときは全エリア
     */
    @GET("v4/diainfo/train")
    Call<TransitDiainfoApiDataModel> getDiainfo(@Query("appid") String appId, @Query("type") int type, @Query("area") Integer area);
}
