/*
 * Fetches the news articles for one theme and passes them to a listener. request builds a Retrofit
 * client with a Gson converter, calls news/{themeId} and enqueues it. The parsed NewsContainer
 * goes to NewsListener, or null on failure or an unsuccessful status. The nested classes mirror
 * the JSON, where many keys carry a spider: prefix that @SerializedName maps onto underscore-named
 * Java fields. Entry also formats its raw update timestamp through TimeFormatter.
 */
package jp.co.weltalin.android.ybuzzdetection.api;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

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
import jp.co.weltalin.android.ybuzzdetection.TimeFormatter;

public class NewsApi {

    private Context mContext;
    private NewsListener mListener;

    public NewsApi(Context context, NewsListener listener) {
        mContext = context;
        mListener = listener;
    }

    /**
     * A new Retrofit instance is built for each call; only the listener and context persist
     * between requests.
     */
    public void request(String themeId) {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(ApiHeaders.BASE_URL);
        builder.addConverterFactory(GsonConverterFactory.create());
        builder.client(HttpClientFactory.create(false));
        builder.callbackExecutor(new MainThreadExecutor());

        Retrofit retrofit = builder.build();
        NewsService news = retrofit.create(NewsService.class);

        String appId = mContext.getString(R.string.ybuzzdetection_app_id);
        // themeId fills both the path segment and the themeId query parameter, so the server
        // receives it twice.
        Call<NewsContainer> call = news.getNews(themeId, appId, themeId);
        call.enqueue(new Callback<NewsContainer>() {
            @Override
            public void onResponse(Call<NewsContainer> call, Response<NewsContainer> response) {
                // A non-successful HTTP status gives a null body, so onNews can receive null from
                // this branch as well.
                mListener.onNews(response.body());
            }

            @Override
            public void onFailure(Call<NewsContainer> call, Throwable t) {
                // Transport or parse failures are reported the same way, as null.
                mListener.onNews(null);
            }
        });
    }

    public interface NewsListener {
        void onNews(NewsContainer container);
    }

    @SuppressWarnings({"unused", "squid:S1700",})
    public interface NewsService {
        @GET("news/{themeId}")
        Call<NewsContainer> getNews(@Path("themeId") String themeId, @Query("appid") String appId, @Query("themeId") String quaryId);
    }

    @SuppressWarnings({"unused", "squid:S1700",})
    public class NewsContainer {
        public Head head;
        public List<Entry> entry = new ArrayList<>();
    }

    @SuppressWarnings("unused")
    public class Head {
        public Integer totalResultsReturned;
    }

    public class Entry {
        public String id;
        public String title;
        public String link;
        public String updated;
        public String contents_type;
        /**
         * Gson matches JSON keys such as spider:id through these annotations. Renaming the Java
         * field has no effect on parsing, but changing the annotation value does.
         */
        @SerializedName("spider:id")
        public String spider_id;
        @SerializedName("spider:externalSiteFlag")
        public Integer spider_externalSiteFlag;
        @SerializedName("spider:provideSiteName")
        public String spider_provideSiteName;
        @SerializedName("spider:creationDate")
        public String spider_creationDate;
        @SerializedName("spider:linkUrl")
        public String spider_linkUrl;
        /**
         * This is a primitive boolean, so a missing key leaves it false rather than null, unlike
         * the Integer fields around it.
         */
        @SerializedName("spider:isFever")
        public boolean spider_isFever;
        @SerializedName("spider:pay")
        public Integer spider_pay;
        @SerializedName("spider:pacific")
        public SpiderPacific spider_pacific;
        @SerializedName("spider:media")
        public SpiderMedia spider_media;
        @SerializedName("spider:article")
        public SpiderArticle spider_article;

        /**
         * Delegates to TimeFormatter with the raw updated string. The context is supplied per call
         * rather than stored in the entry.
         */
        public String getUpdated(Context context) {
            return TimeFormatter.format(context, updated);
        }
    }

    public class SpiderPacific {
        @SerializedName("spider:id")
        public String spider_id;
        @SerializedName("spider:article_source")
        public String spider_article_source;
    }

    public class SpiderMedia {
        @SerializedName("spider:type")
        public Integer spider_type;
        @SerializedName("spider:url")
        public String spider_url;
    }

    public class SpiderArticle {
        @SerializedName("spider:title")
        public String spider_title;
        @SerializedName("spider:description")
        public String spider_description;
        @SerializedName("spider:image")
        public List<SpiderImage> spider_image = new ArrayList<>();
        @SerializedName("spider:amandaid")
        public String spider_amandaId;
        @SerializedName("spider:thumbnailUrl")
        public String spider_thumbnailUrl;
        /**
         * Gson reads this field from the key given in the annotation, not from the field name, so
         * the JSON key must match the annotation exactly.
         */
        @SerializedName("spider:ultIdentifier")
        public String spider_urlIdentifier;
    }

    public class SpiderImage {
        public String url;
        public Integer width;
        public Integer height;
    }
}
