/*
 * Fetches the pickup themes, each with its posts and their media, and hands them to a listener.
 * request asks theme/pickup for thumbnails sized by the fixed 300 by 300 constants, enqueues the
 * call and forwards the parsed PickupContainer, or null, through PickupListListener. The nested
 * classes mirror the JSON: entries carry posts, posts carry extended entities with a media list,
 * and ExtendedEntities offers helpers that look only at the first media item.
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

public class PickupListApi {
    /**
     * Sent as the thumb_y query parameter. getPopular takes width before height, so the two
     * constants must be passed in that order.
     */
    private static final int THUMBNAIL_HEIGHT = 300;
    private static final int THUMBNAIL_WIDTH = 300;
    private Context mContext;
    private PickupListListener mListener;

    public PickupListApi(Context context, PickupListListener listener) {
        mContext = context;
        mListener = listener;
    }

    /**
     * Rebuilds Retrofit and the service for each call; the listener is the only channel through
     * which the result comes back.
     */
    public void request() {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(ApiHeaders.BASE_URL);
        builder.addConverterFactory(GsonConverterFactory.create());
        builder.client(HttpClientFactory.create(false));
        builder.callbackExecutor(new MainThreadExecutor());

        Retrofit retrofit = builder.build();
        PickupService pickup = retrofit.create(PickupService.class);

        String appId = mContext.getString(R.string.ybuzzdetection_app_id);
        Call<PickupContainer> call = pickup.getPopular(appId, THUMBNAIL_WIDTH, THUMBNAIL_HEIGHT);
        call.enqueue(new Callback<PickupContainer>() {
            @Override
            public void onResponse(Call<PickupContainer> call, Response<PickupContainer> response) {
                // body() is null for a non-successful HTTP status, so the listener must accept
                // null from this path too.
                mListener.onPickupList(response.body());
            }

            @Override
            public void onFailure(Call<PickupContainer> call, Throwable t) {
                // Any transport or parse failure also yields null.
                mListener.onPickupList(null);
            }
        });
    }

    public interface PickupListListener {
        void onPickupList(PickupContainer container);
    }

    @SuppressWarnings({"unused", "squid:S1700",})
    public interface PickupService {
        @GET("theme/pickup")
        Call<PickupContainer> getPopular(@Query("appid") String appId, @Query("thumb_x") int thumbX, @Query("thumb_y") int thumbY);
    }

    @SuppressWarnings({"unused", "squid:S1700",})
    public class PickupContainer {
        public Head head;
        public List<Entry> entry = new ArrayList<>();
    }

    @SuppressWarnings("unused")
    public class Head {
        public Integer totalResultsReturned;
    }

    public class Entry {
        public String themeName;
        public String themeId;
        public String topicName;
        /**
         * An integer from the reply, kept as received with no conversion here.
         */
        public Integer detectedTime;
        public List<Post> post = new ArrayList<>();
    }

    public class Post {
        public String id;
        public String content;
        public ExtendedEntities extendedEntities;
    }

    public class ExtendedEntities {
        public List<Media> media = new ArrayList<>();

        /**
         * Returns the thumbnail URL of the first media item, or an empty string when the list is
         * null or empty. Any later items are ignored.
         */
        public String getMediaUrl() {
            if (media != null && !media.isEmpty()) {
                return media.get(0).media_url_thumbnail;
            }
            return "";
        }

        /**
         * Looks at the first media item only. Its type counts as a movie when it equals video or
         * animated_gif ignoring case, so Video matches too. With no media, the answer is false.
         */
        public boolean isMediaMovie() {
            if (media != null && !media.isEmpty()) {
                String type = media.get(0).type;
                return type.equalsIgnoreCase("video") || type.equalsIgnoreCase("animated_gif");
            }
            return false;
        }
    }

    public class Media {
        public List<Integer> indices = new ArrayList<>();
        public String media_url;
        public String media_url_https;
        public String url;
        public String display_url;
        public String expanded_url;
        public String id;
        public String id_str;
        public String media_url_thumbnail;
        public Sizes sizes;
        public String type;
    }

    public class Sizes {
        public Size large;
        public Size medium;
        public Size small;
        public Size thumb;
    }

    public class Size {
        /**
         * Width and height arrive as strings, not numbers, so callers must parse them before doing
         * arithmetic.
         */
        public String w;
        public String h;
        public String resize;
    }

    public class Urls {
        public List<String> indices = new ArrayList<>();
        public String url;
        public String rdUrl;
        public String display_url;
        public String expanded_url;
    }
}
