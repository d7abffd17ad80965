package jp.co.weltalin.android.ybuzzdetection.di;

import f.b.b_2;
import jp.co.weltalin.android.ybuzzdetection.data.source.api.news.NewsApiService;
import retrofit2.Retrofit;

public final class NewsApiServiceFactory implements g.a.a {
    public static NewsApiService provideNewsApiService(Retrofit retrofit) {
        // Returns a new proxy per call, bound to whichever Retrofit the caller supplies.
        NewsApiService provideNewsApiService = DataSourceModule.instance.provideNewsApiService(retrofit);
        b_2.c(provideNewsApiService);
        return provideNewsApiService;
    }
}
