/*
 * Creates a NewsApiService from the given Retrofit through the DataSourceModule singleton. A null
 * from the module ends in a NullPointerException, not a null return.
 */
package jp.co.weltalin.android.ybuzzdetection.di;

import dagger.internal.Preconditions;
import jp.co.weltalin.android.ybuzzdetection.data.source.api.news.NewsApiService;
import retrofit2.Retrofit;

public final class NewsApiServiceFactory {
    public static NewsApiService provideNewsApiService(Retrofit retrofit) {
        NewsApiService provideNewsApiService = DataSourceModule.instance.provideNewsApiService(retrofit);
        Preconditions.checkNotNullFromProvides(provideNewsApiService);
        return provideNewsApiService;
    }
}
