/*
 * Fetches search-term suggestions for a typed query from a remote suggest service and turns each
 * returned string into a SuggestionItem. getInstance caches one object per app ID. suggest builds
 * a Retrofit client on every call and runs the request synchronously, so it must run off the main
 * thread. It returns an empty list when there is no context, no connection, an I/O error, no body,
 * or no result array.
 */
package jp.co.weltalin.android.ybuzzdetection.search;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.weltalin.android.ybuzzdetection.communication.HttpClientFactory;
import jp.co.weltalin.android.ybuzzdetection.data.SuggestionItem;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public class SearchAssist extends SuggestProvider {
    /**
     * Keyed by app ID. It gains one entry per distinct ID and is never emptied. It is only touched
     * inside the synchronized getInstance.
     */
    private static final HashMap<String, SearchAssist> instances = new HashMap<String, SearchAssist>();
    private String appId;

    public interface Suggestervice {
        /**
         * Retrofit percent-encodes the query values when it puts them into the URL, so they are
         * passed here unencoded.
         */
        @GET("/SuggestSearchService/V4/webassistSearch")
        Call<SuggestResponse> getSuggest(@QueryMap Map<String, String> params);
    }

    /**
     * Gson fills results from the JSON "Result" array. It stays null when that key is absent.
     */
    public class SuggestResponse {
        @SerializedName("Result")
        List<String> results;

        public List<String> getResults() {
            return results;
        }
    }

    private SearchAssist(String appId) {
        this.appId = appId;
    }

    /**
     * Synchronized so concurrent callers with the same ID share a single instance.
     */
    public synchronized static SearchAssist getInstance(String appId) {
        if (!instances.containsKey(appId)) {
            instances.put(appId, new SearchAssist(appId));
        }
        return instances.get(appId);
    }

    @Override
    public ArrayList<SuggestionItem> suggest(Context context, String eventQuery) {
        if (context == null || !ConnectionChecker.isConnected(context)) {
            return new ArrayList<SuggestionItem>();
        }

        HashMap<String, String> params = new HashMap<String, String>();
        params.put(".src", "realtime");
        params.put("p", eventQuery);
        params.put("appid", appId);
        SuggestResponse response = null;

        Retrofit.Builder builder = new Retrofit.Builder();
        // The system property "suggest.url" overrides the base URL when set.
        builder.baseUrl(System.getProperty("suggest.url", "https://suggest.service.example"));
        builder.addConverterFactory(GsonConverterFactory.create());
        builder.client(HttpClientFactory.create(false));
        Retrofit retrofit = builder.build();

        Suggestervice service = retrofit.create(Suggestervice.class);

        Call<SuggestResponse> suggest = service.getSuggest(params);
        try {
            // execute blocks until the response arrives. body() is null for a non-successful HTTP
            // status, and an IOException also leaves response null. Both cases end in the empty
            // list below.
            response = suggest.execute().body();
        } catch (IOException e) {
            e.getMessage();
        }

        if (response == null) {
            return new ArrayList<SuggestionItem>();
        }
        List<String> results = response.getResults();
        if (results == null) {
            return new ArrayList<SuggestionItem>();
        }

        return toSuggestions(results);
    }

    private ArrayList<SuggestionItem> toSuggestions(List<String> results) {
        ArrayList<SuggestionItem> items = new ArrayList<SuggestionItem>();
        for (String result : results) {
            SuggestionItem item = new SuggestionItem(result, 2);
            items.add(item);
        }
        return items;
    }
}
