/*
 * Fetches the category list, the themes of one category, the pickup themes and the news of one
 * theme from three Retrofit services, each request tagged with the ID from AppIdSource. Each
 * public method builds a call, enqueues it and returns at once. The result arrives later through
 * the caller's listener, wrapped in the callback class that matches the result type. The
 * repository keeps no mutable state: its services and AppIdSource are fixed at construction and
 * shared by all requests.
 */
package jp.co.weltalin.android.ybuzzdetection.repository.impl;

import androidx.annotation.NonNull;

import jp.co.weltalin.android.ybuzzdetection.data.source.api.category.CategoryApiService;
import jp.co.weltalin.android.ybuzzdetection.data.source.api.category.WatchCategoryApiDataModel;
import jp.co.weltalin.android.ybuzzdetection.data.source.api.news.NewsApiService;
import jp.co.weltalin.android.ybuzzdetection.data.source.api.news.WatchNewsApiDataModel;
import jp.co.weltalin.android.ybuzzdetection.data.source.api.theme.ThemeApiService;
import jp.co.weltalin.android.ybuzzdetection.data.source.api.theme.WatchPickupThemeApiDataModel;
import jp.co.weltalin.android.ybuzzdetection.data.source.api.theme.WatchThemeCategoryApiDataModel;
import jp.co.weltalin.android.ybuzzdetection.data.source.app.AppIdSource;
import jp.co.weltalin.android.ybuzzdetection.domain.repository.WatchRepository;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * カテゴリ一覧、テーマ一覧、ニュース一覧の取得と管理をします。
 */
public final class WatchRepositoryImpl implements WatchRepository {

    /**
     * Each callback type is a static nested class holding only its listener, so it keeps no
     * reference to the repository. onFailure always reports null. onResponse forwards
     * response.body() as is. Listeners must therefore accept null as the failure result.
     */
    private static class AllCategoryCallback implements Callback<WatchCategoryApiDataModel> {
        /**
         * Package-private, but only read inside this callback; it is set once in the constructor
         * and never reassigned.
         */
        final AllCategoryListener listener;

        AllCategoryCallback(@NonNull final AllCategoryListener listener) {
            this.listener = listener;
        }

        @Override
        public void onFailure(@NonNull final Call<WatchCategoryApiDataModel> call, @NonNull final Throwable t) {
            // The Throwable is dropped here, so the listener cannot tell one kind of failure from
            // another; every failure reaches it as the same null.
            listener.onComplete(null);
        }

        @Override
        public void onResponse(@NonNull final Call<WatchCategoryApiDataModel> call, @NonNull final Response<WatchCategoryApiDataModel> response) {
            // Retrofit's body() is null when the response is not successful (a non-2xx status), so
            // an HTTP error such as 404 also reaches the listener as null, just as a failure in
            // onFailure does.
            listener.onComplete(response.body());
        }
    }

    /**
     * Same contract as AllCategoryCallback: one onComplete per invocation, with null from
     * onFailure.
     */
    private static class PickupThemeCallback implements Callback<WatchPickupThemeApiDataModel> {
        final PickupListener listener;

        PickupThemeCallback(@NonNull final PickupListener listener) {
            this.listener = listener;
        }

        @Override
        public void onFailure(@NonNull final Call<WatchPickupThemeApiDataModel> call, @NonNull final Throwable t) {
            listener.onComplete(null);
        }

        @Override
        public void onResponse(@NonNull final Call<WatchPickupThemeApiDataModel> call, @NonNull final Response<WatchPickupThemeApiDataModel> response) {
            listener.onComplete(response.body());
        }
    }

    /**
     * Same contract as AllCategoryCallback: one onComplete per invocation, with null from
     * onFailure.
     */
    private static class ThemeCategoryCallback implements Callback<WatchThemeCategoryApiDataModel> {
        final CategoryListener listener;

        ThemeCategoryCallback(@NonNull final CategoryListener listener) {
            this.listener = listener;
        }

        @Override
        public void onFailure(@NonNull final Call<WatchThemeCategoryApiDataModel> call, @NonNull final Throwable t) {
            listener.onComplete(null);
        }

        @Override
        public void onResponse(@NonNull final Call<WatchThemeCategoryApiDataModel> call, @NonNull final Response<WatchThemeCategoryApiDataModel> response) {
            listener.onComplete(response.body());
        }
    }

    /**
     * Same contract as AllCategoryCallback: one onComplete per invocation, with null from
     * onFailure.
     */
    private static class NewsCallback implements Callback<WatchNewsApiDataModel> {
        final NewsListener listener;

        NewsCallback(@NonNull final NewsListener listener) {
            this.listener = listener;
        }

        @Override
        public void onFailure(@NonNull final Call<WatchNewsApiDataModel> call, @NonNull final Throwable t) {
            listener.onComplete(null);
        }

        @Override
        public void onResponse(@NonNull final Call<WatchNewsApiDataModel> call, @NonNull final Response<WatchNewsApiDataModel> response) {
            listener.onComplete(response.body());
        }
    }

    private final CategoryApiService categoryApiService;
    private final NewsApiService newsApiService;
    private final ThemeApiService themeApiService;

    /**
     * The app ID is not cached. Each request method calls getAppId() when it builds its call, so
     * every request uses whatever AppIdSource returns at that moment.
     */
    private final AppIdSource appIdSource;

    public WatchRepositoryImpl(@NonNull final CategoryApiService categoryService,
                               @NonNull final NewsApiService newsApiService,
                               @NonNull final ThemeApiService themeService,
                               @NonNull final AppIdSource appIdSource) {
        this.categoryApiService = categoryService;
        this.newsApiService = newsApiService;
        this.themeApiService = themeService;
        this.appIdSource = appIdSource;
    }

    /**
     * 存在するすべてのカテゴリを取得します
     */
    @Override
    public void getAllCategory(@NonNull final AllCategoryListener listener) {
        // The listener is never called directly. Results reach it only through the callback passed
        // to enqueue.
        categoryApiService.getCategory(this.appIdSource.getAppId())
                .enqueue(new AllCategoryCallback(listener));
    }

    /**
     * カテゴリに紐づくテーマの取得
     *
     * @note offsetは0、limitは100で固定しているのでテーマが100以上存在する場合、すべて取得できません
     * ページングに対応する場合には修正する必要あり
     * @param categoryId 取得するカテゴリ
     */
    @Override
    public void getThemeFromCategory(@NonNull final String categoryId,
                                     @NonNull final CategoryListener listener) {
        // Unlike the pickup and news requests, the app ID is the second argument here, after the
        // category ID. These arguments are positional, so they must follow the parameter order of
        // the service method.
        themeApiService.getThemeFromCategory(categoryId, this.appIdSource.getAppId(), 0, 100)
                .enqueue(new ThemeCategoryCallback(listener));
    }

    /**
     * ピックアップテーマの取得
     */
    @Override
    public void getPickupTheme(@NonNull final PickupListener listener) {
        // The two 300 arguments are the same on every call. This method takes no paging or size
        // input from the caller, so every pickup request is identical apart from the app ID.
        themeApiService.getPickupTheme(this.appIdSource.getAppId(), 300, 300)
                .enqueue(new PickupThemeCallback(listener));
    }

    @Override
    public void getNewsFromTheme(final String themeId, @NonNull final NewsListener listener) {
        // themeId has no @NonNull annotation, unlike the other parameters. It is forwarded to
        // getNews as given, with no check here.
        this.newsApiService.getNews(themeId, this.appIdSource.getAppId())
                .enqueue(new NewsCallback(listener));
    }
}
