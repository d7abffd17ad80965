package jp.co.weltalin.android.ybuzzdetection.di;

import f.b.b_2;
import jp.co.weltalin.android.ybuzzdetection.data.source.api.search.SearchApiService;
import retrofit2.Retrofit;

public final class SearchApiServiceFactory implements g.a.a {
    public static SearchApiService provideTransitSearchApiService(Retrofit retrofit) {
        // The type is SearchApiService, while the method keeps the provideTransitSearchApiService
        // name from DataSourceModule.
        SearchApiService provideTransitSearchApiService = DataSourceModule.instance.provideTransitSearchApiService(retrofit);
        b_2.c(provideTransitSearchApiService);
        return provideTransitSearchApiService;
    }
}
