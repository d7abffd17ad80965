/*
 * Gets a SearchApiService from DataSourceModule.provideTransitSearchApiService, which runs
 * retrofit.create on the given Retrofit. The Transit name on the method is kept as the module
 * spells it.
 */
package jp.co.weltalin.android.ybuzzdetection.di;

import dagger.internal.Preconditions;
import jp.co.weltalin.android.ybuzzdetection.data.source.api.search.SearchApiService;
import retrofit2.Retrofit;

public final class SearchApiServiceFactory {
    public static SearchApiService provideTransitSearchApiService(Retrofit retrofit) {
        SearchApiService provideTransitSearchApiService = DataSourceModule.instance.provideTransitSearchApiService(retrofit);
        Preconditions.checkNotNullFromProvides(provideTransitSearchApiService);
        return provideTransitSearchApiService;
    }
}
