/*
 * Builds a CategoryApiService from the given Retrofit through the DataSourceModule singleton.
 * Passing a different Retrofit, such as one of the numbered variants, changes which server the
 * service talks to.
 */
package jp.co.weltalin.android.ybuzzdetection.di;

import dagger.internal.Preconditions;
import jp.co.weltalin.android.ybuzzdetection.data.source.api.category.CategoryApiService;
import retrofit2.Retrofit;

public final class CategoryApiServiceFactory {
    public static CategoryApiService provideCategoryApiService(Retrofit retrofit) {
        CategoryApiService provideCategoryApiService = DataSourceModule.instance.provideCategoryApiService(retrofit);
        Preconditions.checkNotNullFromProvides(provideCategoryApiService);
        return provideCategoryApiService;
    }
}
