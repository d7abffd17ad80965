package jp.co.weltalin.android.ybuzzdetection.di;

import f.b.b_2;
import jp.co.weltalin.android.ybuzzdetection.data.source.api.category.CategoryApiService;
import retrofit2.Retrofit;

public final class CategoryApiServiceFactory implements g.a.a {
    public static CategoryApiService provideCategoryApiService(Retrofit retrofit) {
        // Builds a fresh Retrofit proxy on each call. Which Retrofit instance is passed determines
        // where requests go.
        CategoryApiService provideCategoryApiService = DataSourceModule.instance.provideCategoryApiService(retrofit);
        b_2.c(provideCategoryApiService);
        return provideCategoryApiService;
    }
}
