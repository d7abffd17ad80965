/*
 * Requests delay information for a set of rail ids and converts the reply into the app's delay
 * model. request joins the ids into one comma-separated query parameter, enqueues the call and
 * passes the raw DelayApiContainer, or null, to DelayApiListener. That container can then go to
 * convertRetrofit2DelayContentData, which flattens its two rail lists into a single
 * DelayDataContainer. The static nested classes describe the JSON that Gson parses, and the
 * converter here reads Rail's package-private fields directly.
 */
package jp.co.weltalin.android.ybuzzdetection.api;

import android.content.Context;
import android.text.TextUtils;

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
import jp.co.weltalin.android.ybuzzdetection.communication.ApiHeaders;
import jp.co.weltalin.android.ybuzzdetection.communication.HttpClientFactory;
import jp.co.weltalin.android.ybuzzdetection.communication.MainThreadExecutor;
import jp.co.weltalin.android.ybuzzdetection.data.YBuzzDetectionDelayData;
import jp.co.weltalin.android.ybuzzdetection.data.DelayDataContainer;

public class DelayApi {
    private final Context mContext;
    private final DelayApiListener mListener;

    public DelayApi(Context context, DelayApiListener listener) {
        mContext = context;
        mListener = listener;
    }

    /**
     * Selected rails come first and are flagged partial, then the general delay rails unflagged.
     * For one selected rail and two delayed rails, the result holds three items in that order.
     * Both lists and their parent objects must be non-null.
     */
    public static DelayDataContainer convertRetrofit2DelayContentData(DelayApiContainer container) {
        ArrayList<YBuzzDetectionDelayData> delayDatas = new ArrayList<>();
        setDelayData(delayDatas, container.selectedRailList.delayList, true);
        setDelayData(delayDatas, container.delayRailList.delayList, false);
        return new DelayDataContainer(delayDatas);
    }

    /**
     * Copies each Rail into a new YBuzzDetectionDelayData and appends them in list order. The two
     * tweet-count strings are parsed as ints. The integer buzz flags become booleans by testing >
     * 0, so a flag of 2 counts as true and 0 or any negative value as false.
     */
    private static void setDelayData(List<YBuzzDetectionDelayData> datas, List<Rail> railList, boolean isPartial) {
        for (Rail rail : railList) {
            YBuzzDetectionDelayData data = new YBuzzDetectionDelayData();
            data.setTitle(rail.railName);
            data.setSubtitle(rail.rescueId);
            data.arrival = rail.delayStatus;
            data.note = rail.delayStatusCode;
            data.cause = Integer.parseInt(rail.restartTweetsCount);
            data.isSuspended = rail.restartBuzzFlag > 0;
            data.delayMinutes = Integer.parseInt(rail.lateTweetsCount);
            data.isCancelled = rail.lateBuzzFlag > 0;
            data.isPartial = isPartial;
            data.departure = rail.displayFlagUpdatedTime;
            // Every converted row starts enabled.
            data.enabled = true;

            datas.add(data);
        }
    }

    /**
     * With ids {"a","b"}, the rescueId parameter becomes a,b, and an empty array yields an empty
     * string.
     */
    public void request(String[] rescueIds) {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(ApiHeaders.BASE_URL);
        builder.addConverterFactory(GsonConverterFactory.create());
        builder.client(HttpClientFactory.create(false));
        builder.callbackExecutor(new MainThreadExecutor());

        Retrofit retrofit = builder.build();
        DelayService delay = retrofit.create(DelayService.class);
        String appId = mContext.getString(R.string.ybuzzdetection_app_id);
        Call<DelayApiContainer> call = delay.getDelay(appId, TextUtils.join(",", rescueIds));
        call.enqueue(new Callback<DelayApiContainer>() {
            @Override
            public void onResponse(Call<DelayApiContainer> call, Response<DelayApiContainer> response) {
                // Guards against a null response before reading the body. body() is still null for
                // non-successful HTTP statuses.
                mListener.onDelayApi(response != null ? response.body() : null);
            }

            @Override
            public void onFailure(Call<DelayApiContainer> call, Throwable t) {
                // A failed call reaches the listener as null, the same as an empty body.
                mListener.onDelayApi(null);
            }
        });
    }

    @SuppressWarnings({"unused", "squid:S1700",})
    public interface DelayService {
        @GET("railway")
        Call<DelayApiContainer> getDelay(@Query("appid") String appId, @Query("rescueId") String rescueId);
    }

    public interface DelayApiListener {
        void onDelayApi(DelayApiContainer container);
    }

    public static class Rail {
        String railName;
        String rescueId;
        String delayStatus;
        String delayStatusCode;
        String restartTweetsCount;
        int restartBuzzFlag;
        String lateTweetsCount;
        int lateBuzzFlag;
        String displayFlagUpdatedTime;
    }

    public static class DelayList {
        public List<Rail> delayList;
    }

    public static class DelayApiContainer {
        public DelayList selectedRailList;
        public DelayList delayRailList;
    }
}
