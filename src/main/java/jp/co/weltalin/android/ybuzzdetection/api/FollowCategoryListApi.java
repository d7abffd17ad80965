/*
 * Loads the category list from the app's backend and reports it to a listener. request sends only
 * the app id: it builds a Retrofit client with a Gson converter, enqueues one call to
 * category/theme and forwards the parsed CategoryContainer, or null, through
 * FollowCategoryListListener. The nested classes give the JSON shape: a head carrying an update
 * value, and entries that each pair a category id with its name.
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

public class FollowCategoryListApi {
    private Context mContext;
    private FollowCategoryListListener mListener;

    public FollowCategoryListApi(Context context, FollowCategoryListListener listener) {
        mContext = context;
        mListener = listener;
    }

    /**
     * Builds a new Retrofit instance per call, so repeated requests share no state apart from the
     * listener and context.
     */
    public void request() {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(ApiHeaders.BASE_URL);
        builder.addConverterFactory(GsonConverterFactory.create());
        builder.client(HttpClientFactory.create(false));
        builder.callbackExecutor(new MainThreadExecutor());

        Retrofit retrofit = builder.build();
        CategoryService category = retrofit.create(CategoryService.class);

        // The app id is read from a string resource at this point, so the context must still be
        // usable when request runs, not only at construction.
        String appId = mContext.getString(R.string.ybuzzdetection_app_id);
        Call<CategoryContainer> call = category.getCategory(appId);
        call.enqueue(new Callback<CategoryContainer>() {
            @Override
            public void onResponse(Call<CategoryContainer> call, Response<CategoryContainer> response) {
                // body() is null for unsuccessful HTTP statuses, so the listener sees null from
                // this branch too, not only from onFailure.
                mListener.onCategoryList(response.body());
            }

            @Override
            public void onFailure(Call<CategoryContainer> call, Throwable t) {
                // Transport and conversion failures are also reported as null.
                mListener.onCategoryList(null);
            }
        });
    }

    public interface FollowCategoryListListener {
        void onCategoryList(CategoryContainer container);
    }

    @SuppressWarnings({"unused", "squid:S1700",})
    public interface CategoryService {
        @GET("category/theme")
        Call<CategoryContainer> getCategory(@Query("appid") String appId);
    }

    @SuppressWarnings({"unused", "squid:S1700",})
    public class CategoryContainer {
        public Head head;
        public List<Entry> entry = new ArrayList<>();
    }

    @SuppressWarnings("unused")
    public class Head {
        public Integer updated;
    }

    public class Entry {
        public String categoryId;
        public String categoryName;
    }
}
