/*
 * Looks up rail lines matching a text query on the transit service and returns them as the app's
 * rail data. Unlike the other API classes here, it is synchronous: requestSync executes the call
 * on the calling thread and blocks it until the reply arrives. The static converter drops results
 * without a name and turns the numeric codes into strings for YBuzzDetectionRailData.
 */
package jp.co.weltalin.android.ybuzzdetection.api;

import android.text.TextUtils;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.ybuzzdetection.communication.HttpClientFactory;
import jp.co.weltalin.android.ybuzzdetection.data.YBuzzDetectionRailData;

public class RailAssistApi {

    /**
     * Builds a client against RailAssistService.BASE_URL with no callback executor, since no
     * callback is used. An empty list is returned when the call throws IOException, the body is
     * null or the result list is missing, so the return value is never null.
     */
    public ArrayList<YBuzzDetectionRailData> requestSync(String query, String appId){
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(RailAssistService.BASE_URL);
        builder.addConverterFactory(GsonConverterFactory.create());
        builder.client(HttpClientFactory.create(false));

        Retrofit retrofit = builder.build();
        RailAssistService assist = retrofit.create(RailAssistService.class);
        Call<RailAssistContainer> call = assist.getSuggest(appId, query);

        RailAssistContainer result = null;

        try {
            result = call.execute().body();
        } catch (IOException e) {
            String message = e.getMessage();
        }

        if (result != null && result.result != null) {
            return convertRatrofit2DelayContentData(result);
        }

        return new ArrayList<>();
    }

    /**
     * Keeps source order and skips items whose name is null or empty. An item with areaCode 13 is
     * passed on as the string 13, while railwayTypeCode stays an int.
     */
    public static ArrayList<YBuzzDetectionRailData> convertRatrofit2DelayContentData(RailAssistContainer container) {
        ArrayList<YBuzzDetectionRailData> datas = new ArrayList<>();
        for(Result item : container.result) {
            if(TextUtils.isEmpty(item.name)){
                continue;
            }
            datas.add(new YBuzzDetectionRailData(
                    item.name,
                    String.valueOf(item.areaCode),
                    String.valueOf(item.companyCode),
                    item.companyName,
                    String.valueOf(item.railCode),
                    String.valueOf(item.railRangeCode),
                    item.railwayTypeCode
            ));
        }

        return datas;
    }

    @SuppressWarnings({"unused", "squid:S1700",})
    public interface RailAssistService {
        // A system property named transit.url overrides the base URL; otherwise the default
        // transit host is used.
        String BASE_URL = System.getProperty("transit.url", "https://transit.yahooapis.jp");

        // The leading slash makes the path absolute, so Retrofit replaces any path in the base URL
        // with it.
        @GET("/v2/railSearch")
        Call<RailAssistContainer> getSuggest(@Query("appid") String appId, @Query("query") String query);
    }

    @SuppressWarnings({"unused", "squid:S1700",})
    public static class RailAssistContainer {
        List<Result> result = new ArrayList<>();
    }

    public static class Result {
        /** 名称 */
        String name;
        /** エリアコード */
        int areaCode;
        /** 鉄道会社コード */
        int companyCode;
        /** 鉄道会社名 */
        String companyName;
        /** 鉄道コード */
        int railCode;
        /** 鉄道範囲コード*/
        int railRangeCode;
        /** 鉄道種別コード */
        int railwayTypeCode;
    }
}
