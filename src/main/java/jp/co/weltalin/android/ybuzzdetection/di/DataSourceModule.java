/*
 * Provides data sources and HTTP service interfaces for the factory classes in this package.
 * AppIdSource, BrowserSource and LoginSource are built with new on every call. The nine API
 * services are Retrofit proxies made by retrofit.create from whatever Retrofit the caller passes,
 * so each service's base URL, client and converter belong to that Retrofit, not to this module.
 * The one static instance is the entry point the factories use, and no method here keeps any state
 * between calls.
 */
package jp.co.weltalin.android.ybuzzdetection.di;

import android.content.Context;

import jp.co.weltalin.android.ybuzzdetection.data.source.api.buzz.BuzzApiService;
import jp.co.weltalin.android.ybuzzdetection.data.source.api.category.CategoryApiService;
import jp.co.weltalin.android.ybuzzdetection.data.source.api.news.NewsApiService;
import jp.co.weltalin.android.ybuzzdetection.data.source.api.push.PushApiService;
import jp.co.weltalin.android.ybuzzdetection.data.source.api.rail.RailwayApiService;
import jp.co.weltalin.android.ybuzzdetection.data.source.api.search.SearchApiService;
import jp.co.weltalin.android.ybuzzdetection.data.source.api.theme.ThemeApiService;
import jp.co.weltalin.android.ybuzzdetection.data.source.api.transit.TransitDiainfoApiService;
import jp.co.weltalin.android.ybuzzdetection.data.source.api.transit.TransitRailSearchApiService;
import jp.co.weltalin.android.ybuzzdetection.data.source.app.AppIdSource;
import jp.co.weltalin.android.ybuzzdetection.data.source.app.BrowserSource;
import jp.co.weltalin.android.ybuzzdetection.data.source.app.LoginSource;
import jp.co.weltalin.yconnect.YJLoginManager;
import retrofit2.Retrofit;

public final class DataSourceModule {
    /**
     * Eager singleton, and the private constructor stops any other instance being made.
     */
    public static final DataSourceModule instance = new DataSourceModule();

    private DataSourceModule() {
    }

    /**
     * A new AppIdSource on each call; callers that need one shared object must hold on to the
     * result themselves.
     */
    public final AppIdSource provideAppIdSource() {
        return new AppIdSource();
    }

    public final BrowserSource provideBrowserSource() {
        return new BrowserSource();
    }

    /**
     * retrofit.create only builds a proxy for the interface; no request is sent until a method on
     * the returned service is called. The same holds for each service method below.
     */
    public final BuzzApiService provideBuzzApiService(Retrofit retrofit) {
        BuzzApiService service = retrofit.create(BuzzApiService.class);
        return service;
    }

    public final CategoryApiService provideCategoryApiService(Retrofit retrofit) {
        CategoryApiService service = retrofit.create(CategoryApiService.class);
        return service;
    }

    /**
     * Unlike AppIdSource and BrowserSource, LoginSource needs a Context and a YJLoginManager, so
     * LoginSourceFactory must be given both.
     */
    public final LoginSource provideLoginSource(Context context, YJLoginManager yjLoginManager) {
        return new LoginSource(context, yjLoginManager);
    }

    public final NewsApiService provideNewsApiService(Retrofit retrofit) {
        NewsApiService service = retrofit.create(NewsApiService.class);
        return service;
    }

    /**
     * PushApiServiceFactory calls this by its Prod name, so renaming it means changing that
     * factory as well.
     */
    public final PushApiService providePushApiServiceProd(Retrofit retrofit) {
        PushApiService service = retrofit.create(PushApiService.class);
        return service;
    }

    public final RailwayApiService provideRailwayApiService(Retrofit retrofit) {
        RailwayApiService service = retrofit.create(RailwayApiService.class);
        return service;
    }

    public final ThemeApiService provideThemeApiService(Retrofit retrofit) {
        ThemeApiService service = retrofit.create(ThemeApiService.class);
        return service;
    }

    public final TransitDiainfoApiService provideTransitDiainfoApiServiceProd(Retrofit retrofit) {
        TransitDiainfoApiService service = retrofit.create(TransitDiainfoApiService.class);
        return service;
    }

    public final TransitRailSearchApiService provideTransitRailSearchApiServiceProd(Retrofit retrofit) {
        TransitRailSearchApiService service = retrofit.create(TransitRailSearchApiService.class);
        return service;
    }

    /**
     * Builds a SearchApiService even though the method name says Transit; SearchApiServiceFactory
     * calls it by this exact name.
     */
    public final SearchApiService provideTransitSearchApiService(Retrofit retrofit) {
        SearchApiService service = retrofit.create(SearchApiService.class);
        return service;
    }
}
