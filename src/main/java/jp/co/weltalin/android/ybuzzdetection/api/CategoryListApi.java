/*
 * Fetches the entries of one category from the app's backend and hands the parsed result to a
 * listener. request builds a fresh Retrofit instance with a Gson converter, creates the
 * CategoryService proxy and enqueues a single asynchronous call. The outcome comes back through
 * CategoryListListener, and callbacks are delivered via MainThreadExecutor. The nested classes
 * mirror the JSON shape that Gson fills in: a head with totals and category naming, plus a list of
 * entries.
 */
package jp.co.weltalin.android.ybuzzdetection.api;

import android.content.Context;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.ybuzzdetection.R;
import jp.co.weltalin.android.ybuzzdetection.communication.ApiHeaders;
import jp.co.weltalin.android.ybuzzdetection.communication.HttpClientFactory;
import jp.co.weltalin.android.ybuzzdetection.communication.MainThreadExecutor;

public class CategoryListApi {

    /**
     * Kept only to read the app id string resource when request runs.
     */
    private Context mContext;
    private CategoryListListener mListener;

    public CategoryListApi(Context context, CategoryListListener listener) {
        mContext = context;
        mListener = listener;
    }

    /**
     * Every call rebuilds the Retrofit client and service, and nothing is cached between requests,
     * so concurrent calls are independent and each answer reaches the same listener.
     */
    public void request(String categoryId) {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(ApiHeaders.BASE_URL);
        builder.addConverterFactory(GsonConverterFactory.create());
        builder.client(HttpClientFactory.create(false));
        builder.callbackExecutor(new MainThreadExecutor());

        Retrofit retrofit = builder.build();
        CategoryService category = retrofit.create(CategoryService.class);

        String appId = mContext.getString(R.string.ybuzzdetection_app_id);
        // The same id fills both the path segment and the categoryId query parameter. start 0 and
        // results 100 are fixed, so every call asks for the same window of entries.
        Call<CategoryContainer> call = category.getCategory(categoryId, appId, categoryId, 0, 100);
        call.enqueue(new Callback<CategoryContainer>() {
            @Override
            public void onResponse(Call<CategoryContainer> call, Response<CategoryContainer> response) {
                // Retrofit calls onResponse for any HTTP reply, and body() is null when the status
                // is not successful, so the listener must handle null here as well as from
                // onFailure.
                mListener.onCategoryList(response.body());
            }

            @Override
            public void onFailure(Call<CategoryContainer> call, Throwable t) {
                // Network or conversion errors are reported as a null container, which the
                // listener cannot tell apart from an unsuccessful HTTP status.
                mListener.onCategoryList(null);
            }
        });
    }

    public interface CategoryListListener {
        void onCategoryList(CategoryContainer container);
    }

    @SuppressWarnings({"unused", "squid:S1700",})
    public interface CategoryService {
        @GET("theme/{categoryId}")
        Call<CategoryContainer> getCategory(@Path("categoryId") String categoryId, @Query("appid") String appId, @Query("categoryId") String quaryId, @Query("start") int start, @Query("results") int results);
    }

    @SuppressWarnings({"unused", "squid:S1700",})
    public class CategoryContainer {
        public Head head;
        public List<Entry> entry = new ArrayList<>();
    }

    @SuppressWarnings("unused")
    public class Head {
        public Integer totalResultsAvailable;
        public String categoryId;
        public String categoryName;
    }

    public class Entry {
        public String themeId;
        public String themeName;
        public String themeYomigana;
    }
}
