/*
 * Requests the push notification history that matches the stored search queries and watched
 * themes. request gathers two JSON arrays, one of query strings from SearchHistoryRepository and
 * one of theme ids from ThemeWatchList. It sends them, with the app id and a fixed os value, to
 * push/history and enqueues the call. The parsed PushHistoryContainer, or null, reaches
 * PushHistoryListener, and its entry field is a list of lists of PushHistoryEntry, so results
 * arrive in groups.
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
import jp.co.weltalin.android.ybuzzdetection.communication.ApiHeaders;
import jp.co.weltalin.android.ybuzzdetection.communication.HttpClientFactory;
import jp.co.weltalin.android.ybuzzdetection.communication.MainThreadExecutor;
import jp.co.weltalin.android.ybuzzdetection.model.FavoriteItem;
import jp.co.weltalin.android.ybuzzdetection.data.PushHistoryEntry;
import jp.co.weltalin.android.ybuzzdetection.search.SearchHistoryRepository;
import jp.co.weltalin.android.ybuzzdetection.watch.ThemeWatchList;

import org.json.JSONArray;

public class PushHistoryApi {

    private final Context mContext;
    private final PushHistoryListener mListener;

    public PushHistoryApi(Context context, PushHistoryListener listener) {
        mContext = context;
        mListener = listener;
    }

    /**
     * Each stored query becomes one JSON string element in repository order. With items a and b,
     * the result is ["a","b"]; with none, it is [].
     */
    private String createQueryParam() {
        SearchHistoryRepository repository = new SearchHistoryRepository(mContext);
        List<FavoriteItem> queryItems = repository.getQueryItems();
        JSONArray jsonArray = new JSONArray();

        for (FavoriteItem item : queryItems) {
            jsonArray.put(item.getQuery());
        }
        return jsonArray.toString();
    }

    /**
     * Reads the watch list through a static accessor, so the array reflects whatever that list
     * holds at request time. No items give [].
     */
    private String createThemeparam() {
        List<ThemeWatchList.WatchItem> queryItems = ThemeWatchList.getItems();
        JSONArray jsonArray = new JSONArray();

        for (ThemeWatchList.WatchItem item : queryItems) {
            jsonArray.put(item.themeId);
        }
        return jsonArray.toString();
    }

    public void request() {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(ApiHeaders.BASE_URL);
        builder.addConverterFactory(GsonConverterFactory.create());
        builder.client(HttpClientFactory.create(false));
        builder.callbackExecutor(new MainThreadExecutor());

        Retrofit retrofit = builder.build();
        PushHistoryService rankDetail = retrofit.create(PushHistoryService.class);

        String appId = mContext.getString(R.string.ybuzzdetection_app_id);
        // The os parameter is always the literal android for this client.
        String os = "android";
        // Both arrays are built on the calling thread before the call is enqueued, so the
        // repository and watch list are read synchronously here.
        String query = createQueryParam();
        String theme = createThemeparam();

        Call<PushHistoryContainer> call = rankDetail.getPushHistory(appId, os, query, theme);
        call.enqueue(new Callback<PushHistoryContainer>() {
            @Override
            public void onResponse(Call<PushHistoryContainer> call, Response<PushHistoryContainer> response) {
                // A non-successful status produces a null body, which the listener receives just
                // like a failure.
                mListener.onPushHistory(response.body());
            }

            @Override
            public void onFailure(Call<PushHistoryContainer> call, Throwable t) {
                mListener.onPushHistory(null);
            }
        });
    }

    public interface PushHistoryListener {
        void onPushHistory(PushHistoryContainer container);
    }

    @SuppressWarnings({"unused", "squid:S1700",})
    public interface PushHistoryService {
        @GET("push/history")
        Call<PushHistoryContainer> getPushHistory(@Query("appid") String appId, @Query("os") String os, @Query("query") String queryJson, @Query("theme") String themeJson);
    }

    @SuppressWarnings({"unused", "squid:S1700",})
    public class PushHistoryContainer {
        public Head head;
        // Gson builds this from an array of arrays in the reply, so each inner list is one group
        // of entries.
        public List<List<PushHistoryEntry>> entry = new ArrayList<>();
    }

    @SuppressWarnings("unused")
    public class Head {
        public Integer updated;
        public Integer totalResultsAvailable;
    }
}
