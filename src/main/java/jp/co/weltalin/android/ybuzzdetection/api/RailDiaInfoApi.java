/*
 * Retrieves train service information from the transit service, either for a type alone or for a
 * type within an area, and converts the reply to the app's rail data. request picks one of two
 * methods on the same path, enqueues the call with the app id from the ybuzz_geolocalytics_app_id
 * resource, and passes the container, or null, to RailDiaInfoApiListener. convertRatrofit2RailData
 * walks each feature down to its property and builds one YBuzzDetectionRailData per feature. The
 * static nested classes mirror the JSON path feature, routeInfo, property.
 */
package jp.co.weltalin.android.ybuzzdetection.api;

import android.content.Context;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.ybuzzdetection.R;
import jp.co.weltalin.android.ybuzzdetection.communication.HttpClientFactory;
import jp.co.weltalin.android.ybuzzdetection.communication.MainThreadExecutor;
import jp.co.weltalin.android.ybuzzdetection.data.YBuzzDetectionRailData;

public class RailDiaInfoApi {

    private final Context mContext;
    private final RailDiaInfoApiListener mListener;

    public RailDiaInfoApi(Context context, RailDiaInfoApiListener listener) {
        mContext = context;
        mListener = listener;
    }

    /**
     * Produces one output item per feature, in input order, and every feature needs a non-null
     * routeInfo and property. Unlike RailAssistApi, the codes here already arrive as strings, and
     * typeCode passes through as an int.
     */
    public static List<YBuzzDetectionRailData> convertRatrofit2RailData(List<Feature> features) {
        List<YBuzzDetectionRailData> railDatas = new ArrayList<>();
        for (Feature feature : features) {
            Property property = feature.routeInfo.property;
            railDatas.add(new YBuzzDetectionRailData(
                    property.displayName,
                    property.railAreaCode,
                    property.companyCode,
                    property.companyName,
                    property.railCode,
                    property.railRangeCode,
                    property.typeCode
            ));
        }
        return railDatas;
    }

    /**
     * Delegates with area -1, which selects the request without an area parameter.
     */
    public void request(int type) {
        request(type, -1);
    }

    /**
     * Builds a new Retrofit instance per call against RailDiaInfoService.BASE_URL rather than the
     * app backend, and uses a different app id resource.
     */
    public void request(int type, int area) {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(RailDiaInfoService.BASE_URL);
        builder.addConverterFactory(GsonConverterFactory.create());
        builder.client(HttpClientFactory.create(false));
        builder.callbackExecutor(new MainThreadExecutor());

        Retrofit retrofit = builder.build();
        String appId = mContext.getString(R.string.ybuzz_geolocalytics_app_id);
        RailDiaInfoService diaInfo = retrofit.create(RailDiaInfoService.class);
        Call<RailDiaInfoContainer> call = null;
        // area -1 means no area was given
        if (area == -1) {
            call = diaInfo.getPaidTrain(appId, type);
        } else {
            // Any value other than -1, including 0 or other negatives, is sent as the area query
            // parameter.
            call = diaInfo.getRailFromArea(appId, area, type);
        }
        call.enqueue(new Callback<RailDiaInfoContainer>() {
            @Override
            public void onResponse(Call<RailDiaInfoContainer> call, Response<RailDiaInfoContainer> response) {
                // The null check covers a null response, but a non-successful status still leaves
                // body() null.
                mListener.onRailDiaInfoApi(response != null ? response.body() : null);
            }

            @Override
            public void onFailure(Call<RailDiaInfoContainer> call, Throwable t) {
                // Failures reach the listener as null, the same as an empty reply.
                mListener.onRailDiaInfoApi(null);
            }
        });
    }

    @SuppressWarnings({"unused", "squid:S1700",})
    public interface RailDiaInfoService {
        // Overridable through the same transit.url system property that RailAssistApi reads.
        String BASE_URL = System.getProperty("transit.url", "https://transit.yahooapis.jp");

        // Both methods hit the same path and differ only in whether the area query parameter is
        // present.
        @GET("/v4/diainfo/train")
        Call<RailDiaInfoContainer> getPaidTrain(@Query("appid") String appId, @Query("type") int type);


        @GET("/v4/diainfo/train")
        Call<RailDiaInfoContainer> getRailFromArea(@Query("appid") String appId, @Query("area") int area, @Query("type") int type);
    }

    public interface RailDiaInfoApiListener {
        void onRailDiaInfoApi(RailDiaInfoContainer container);
    }

    @SuppressWarnings({"unused", "squid:S1700",})
    public static class RailDiaInfoContainer {
        public List<Feature> feature = new ArrayList<>();
    }

    public static class Feature {
        public RouteInfo routeInfo;
    }

    public static class RouteInfo {
        public Property property;
    }

    public static class Property {
        // 表示用の鉄道名称
        public String displayName;
        // 鉄道会社コード
        public String companyCode;
        // 鉄道コード
        public String railCode;
        // エリアコード
        public String railAreaCode;
        // 鉄道種別コード
        public int typeCode;
        /**
         * Passed straight into YBuzzDetectionRailData by the converter, together with companyName.
         */
        public String railRangeCode;
        public String companyName;
    }
}
