/*
 * Builds and wires the app's object graph. A root component is created once from an
 * ApplicationContextModule and hands out activity-retained, activity, fragment, view-model and
 * service sub-components, whose inject methods push collaborators into framework objects through
 * static setter helpers. Several long-lived objects sit behind Dagger DoubleCheck providers
 * assigned in initialize, so each is made on its first get() and then shared by all sub-components
 * through the appComponentImpl back-reference: the app id, browser and login sources, the A/B test
 * repository and all nine API services. Everything else is asked for again on each injection by
 * the private factory methods: log senders, repositories, dialog creators and converters. Every
 * builder needs its required argument (module, activity, fragment, saved-state handle or service)
 * before build(), and Preconditions enforce that.
 */
package jp.co.weltalin.android.ybuzzdetection;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.Service;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

import jp.co.weltalin.android.customlog.CustomLogPvRequest;
import jp.co.weltalin.android.ybuzzdetection.browser.BaseWebFragment;
import jp.co.weltalin.android.ybuzzdetection.browser.BaseWebFragmentHelper;
import jp.co.weltalin.android.ybuzzdetection.browser.BrowserActivityBinder;
import jp.co.weltalin.android.ybuzzdetection.browser.BrowserFragmentInjector;
import jp.co.weltalin.android.ybuzzdetection.browser.ThemeBrowserActivity;
import jp.co.weltalin.android.ybuzzdetection.browser.ThemeBrowserActivityHelper;
import jp.co.weltalin.android.ybuzzdetection.browser.YBuzzDetectionBrowserActivity;
import jp.co.weltalin.android.ybuzzdetection.browser.YBuzzDetectionBrowserFragment;
import jp.co.weltalin.android.ybuzzdetection.browser.YBuzzDetectionNoSearchBarBrowserActivity;
import jp.co.weltalin.android.ybuzzdetection.browser.YBuzzDetectionRailBrowserActivity;
import jp.co.weltalin.android.ybuzzdetection.communication.ServiceFieldSetter;
import jp.co.weltalin.android.ybuzzdetection.communication.YBuzzDetectionRequestService;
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
import jp.co.weltalin.android.ybuzzdetection.data.source.pref.PreferenceManager;
import jp.co.weltalin.android.ybuzzdetection.di.AppIdSourceFactory;
import jp.co.weltalin.android.ybuzzdetection.di.BrowserSourceFactory;
import jp.co.weltalin.android.ybuzzdetection.di.BuzzApiServiceFactory;
import jp.co.weltalin.android.ybuzzdetection.di.BuzzWordTopicConverterFactory;
import jp.co.weltalin.android.ybuzzdetection.di.CategoryApiServiceFactory;
import jp.co.weltalin.android.ybuzzdetection.di.CustomLogPvRequestFactory;
import jp.co.weltalin.android.ybuzzdetection.di.ExternalLoggerFactory;
import jp.co.weltalin.android.ybuzzdetection.di.ConverterFactoryFactory;
import jp.co.weltalin.android.ybuzzdetection.di.LoginSourceFactory;
import jp.co.weltalin.android.ybuzzdetection.di.NewsApiServiceFactory;
import jp.co.weltalin.android.ybuzzdetection.di.NotificationManagerFactory;
import jp.co.weltalin.android.ybuzzdetection.di.OkHttpClientFactory;
import jp.co.weltalin.android.ybuzzdetection.di.PopularTweetDataConverterFactory;
import jp.co.weltalin.android.ybuzzdetection.di.PreferenceManagerFactory;
import jp.co.weltalin.android.ybuzzdetection.di.PushApiServiceFactory;
import jp.co.weltalin.android.ybuzzdetection.di.RailConverterDataConverterFactory;
import jp.co.weltalin.android.ybuzzdetection.di.RailDataConverterFactory;
import jp.co.weltalin.android.ybuzzdetection.di.RailwayApiServiceFactory;
import jp.co.weltalin.android.ybuzzdetection.di.RetrofitFactory;
import jp.co.weltalin.android.ybuzzdetection.di.RetrofitFourthFactory;
import jp.co.weltalin.android.ybuzzdetection.di.RetrofitSecondFactory;
import jp.co.weltalin.android.ybuzzdetection.di.RetrofitThirdFactory;
import jp.co.weltalin.android.ybuzzdetection.di.SearchApiServiceFactory;
import jp.co.weltalin.android.ybuzzdetection.di.SuggestHistoryConverterFactory;
import jp.co.weltalin.android.ybuzzdetection.di.ThemeApiServiceFactory;
import jp.co.weltalin.android.ybuzzdetection.di.TransitDiainfoApiServiceFactory;
import jp.co.weltalin.android.ybuzzdetection.di.TransitRailSearchApiServiceFactory;
import jp.co.weltalin.android.ybuzzdetection.di.YJLoginManagerFactory;
import jp.co.weltalin.android.ybuzzdetection.domain.repository.AbTestRepository;
import jp.co.weltalin.android.ybuzzdetection.domain.service.NotificationServiceImpl;
import jp.co.weltalin.android.ybuzzdetection.domain.service.NightModeServiceImpl;
import jp.co.weltalin.android.ybuzzdetection.domain.service.TrackerServiceImpl;
import jp.co.weltalin.android.ybuzzdetection.rail.RailDataConvertActivity;
import jp.co.weltalin.android.ybuzzdetection.rail.RailDataConvertFieldSetter;
import jp.co.weltalin.android.ybuzzdetection.rail.RailEditActivity;
import jp.co.weltalin.android.ybuzzdetection.rail.RailEditFieldSetter;
import jp.co.weltalin.android.ybuzzdetection.rail.RailSearchActivity;
import jp.co.weltalin.android.ybuzzdetection.rail.RailSearchFieldSetter;
import jp.co.weltalin.android.ybuzzdetection.rail.RailSelectExpandableActivity;
import jp.co.weltalin.android.ybuzzdetection.rail.RailSelectExpandableFieldSetter;
import jp.co.weltalin.android.ybuzzdetection.rail.RailSelectShinkansenActivity;
import jp.co.weltalin.android.ybuzzdetection.rail.RailSelectShinkansenFieldSetter;
import jp.co.weltalin.android.ybuzzdetection.rail.RailSelectTopActivity;
import jp.co.weltalin.android.ybuzzdetection.rail.RailSelectTopFieldSetter;
import jp.co.weltalin.android.ybuzzdetection.repository.impl.AbTestRepositoryImpl;
import jp.co.weltalin.android.ybuzzdetection.repository.impl.BuzzRepositoryImpl;
import jp.co.weltalin.android.ybuzzdetection.repository.impl.CustomLogSender;
import jp.co.weltalin.android.ybuzzdetection.repository.impl.CustomLogStartRepositoryImpl;
import jp.co.weltalin.android.ybuzzdetection.repository.impl.LoginUseCase;
import jp.co.weltalin.android.ybuzzdetection.repository.impl.NightModeRepositoryImpl;
import jp.co.weltalin.android.ybuzzdetection.repository.impl.PushRepositoryImpl;
import jp.co.weltalin.android.ybuzzdetection.repository.impl.RailRepositoryImpl;
import jp.co.weltalin.android.ybuzzdetection.repository.impl.SearchRepositoryImpl;
import jp.co.weltalin.android.ybuzzdetection.repository.impl.WatchRepositoryImpl;
import jp.co.weltalin.android.ybuzzdetection.search.FavoriteFragment;
import jp.co.weltalin.android.ybuzzdetection.search.FavoriteFragmentInjector;
import jp.co.weltalin.android.ybuzzdetection.search.RailSearchFragment;
import jp.co.weltalin.android.ybuzzdetection.search.SearchFragment;
import jp.co.weltalin.android.ybuzzdetection.search.SearchFragmentFieldSetter;
import jp.co.weltalin.android.ybuzzdetection.top.FragmentViewModelInjector;
import jp.co.weltalin.android.ybuzzdetection.top.GameWebFragment;
import jp.co.weltalin.android.ybuzzdetection.top.PageStateBinder;
import jp.co.weltalin.android.ybuzzdetection.top.PopListFragment;
import jp.co.weltalin.android.ybuzzdetection.top.RailDelayFragment;
import jp.co.weltalin.android.ybuzzdetection.top.RailFragmentBinder;
import jp.co.weltalin.android.ybuzzdetection.top.SettingsBinder;
import jp.co.weltalin.android.ybuzzdetection.top.TabFragmentFieldInjector;
import jp.co.weltalin.android.ybuzzdetection.top.TopActivity;
import jp.co.weltalin.android.ybuzzdetection.top.TopActivityFieldInjector;
import jp.co.weltalin.android.ybuzzdetection.top.TopFragment;
import jp.co.weltalin.android.ybuzzdetection.top.TopFragment2;
import jp.co.weltalin.android.ybuzzdetection.top.TopWebFragment;
import jp.co.weltalin.android.ybuzzdetection.top.TrackerBinder;
import jp.co.weltalin.android.ybuzzdetection.top.TrackerBinder2;
import jp.co.weltalin.android.ybuzzdetection.top.WebFragment;
import jp.co.weltalin.android.ybuzzdetection.top.WebFragmentFieldInjector;
import jp.co.weltalin.android.ybuzzdetection.ui.detection.DetectionResult;
import jp.co.weltalin.android.ybuzzdetection.presentation.notification.NotificationDialogCreator;
import jp.co.weltalin.android.ybuzzdetection.presentation.image.ImageDownloadAlertDialogCreator;
import jp.co.weltalin.android.ybuzzdetection.view.ViewerInjector;
import jp.co.weltalin.android.ybuzzdetection.view.YBuzzDetectionPhotoViewerActivity;
import jp.co.weltalin.android.ybuzzdetection.watch.BaseFragment;
import jp.co.weltalin.android.ybuzzdetection.watch.WatchPageHelper;
import jp.co.weltalin.android.ybuzzdetection.watch.BaseMenuFragment;
import jp.co.weltalin.android.ybuzzdetection.watch.CategoryListBinder;
import jp.co.weltalin.android.ybuzzdetection.watch.ListEditBinder;
import jp.co.weltalin.android.ybuzzdetection.watch.WatchHomeBindings;
import jp.co.weltalin.android.ybuzzdetection.watch.WatchHomeFragment;
import jp.co.weltalin.android.ybuzzdetection.watch.WatchFragmentSetters;
import jp.co.weltalin.android.ybuzzdetection.watch.WatchThemeFragment;
import jp.co.weltalin.android.ybuzzdetection.watch.YBuzzDetectionWatchCategoryListActivity;
import jp.co.weltalin.android.ybuzzdetection.watch.YBuzzDetectionWatchDetailActivity;
import jp.co.weltalin.android.ybuzzdetection.watch.YBuzzDetectionWatchListEditActivity;
import jp.co.weltalin.android.ybuzzdetection.widget.RailServiceFieldSetter;
import jp.co.weltalin.android.ybuzzdetection.widget.ProviderFieldSetter;
import jp.co.weltalin.android.ybuzzdetection.widget.YBuzzDetectionWidget4x1Provider;
import jp.co.weltalin.android.ybuzzdetection.widget.YBuzzDetectionWidgetRailListService;

import retrofit2.Retrofit;

/**
 * Root component. It holds the application module and the cached providers, and is passed as
 * appComponentImpl into every nested builder and injector, so all of their lookups resolve against
 * this one instance's state.
 */
public final class DaggerAppComponent extends BaseInjectedActivity2 {
  /**
   * The module given to the builder. Every Context, and the Application used for view-model
   * factories, is obtained from it through ApplicationContextModule's static factory methods, so
   * it must be non-null, which Builder.build checks.
   */
  private final ApplicationContextModule singletonCImpl;

  /**
   * Self-reference handed to SwitchingProvider and the sub-component builders. Providers read the
   * other fields through it only when get() runs, not when they are constructed.
   */
  private final DaggerAppComponent appComponentImpl = this;

  /**
   * The provider fields below are assigned once, in initialize during construction, and never
   * reassigned. Until initialize runs they are null, so no factory method that reads them may be
   * called from the constructor before it.
   */
  private Provider<BrowserSource> browserSourceProvider;

  private Provider<AppIdSource> appIdSourceProvider;

  /**
   * Plain switching provider for id 1, with no caching of its own. It is read only through
   * abTestRepositoryProvider, which adds the caching.
   */
  private Provider<AbTestRepositoryImpl> abTestRepositoryImplProvider;

  private Provider<AbTestRepository> abTestRepositoryProvider;

  /**
   * Cached LoginSource, shared by every CustomLogSender that preferenceUseCase builds.
   */
  private Provider<LoginSource> loginSourceProvider;

  private Provider<RailwayApiService> railwayApiServiceProvider;

  private Provider<TransitDiainfoApiService> transitDiainfoApiServiceProvider;

  private Provider<TransitRailSearchApiService> transitRailSearchApiServiceProvider;

  private Provider<CategoryApiService> categoryApiServiceProvider;

  private Provider<NewsApiService> newsApiServiceProvider;

  private Provider<ThemeApiService> themeApiServiceProvider;

  private Provider<PushApiService> pushApiServiceProvider;

  private Provider<SearchApiService> searchApiServiceProvider;

  private Provider<BuzzApiService> buzzApiServiceProvider;

  /**
   * Private, so the only way in is Builder.build, which has already checked that the module is
   * set. initialize must finish before the component is handed out, so that every provider field
   * is non-null.
   */
  private DaggerAppComponent(ApplicationContextModule applicationModuleParam) {
    this.singletonCImpl = applicationModuleParam;
    initialize(applicationModuleParam);
  }

  /**
   * Entry point. The required call order is builder(), then applicationContextModule(module), then
   * build().
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Unscoped: each call builds a new NightModeRepositoryImpl from a PreferenceManager asked of its
   * factory plus the application context. notificationUseCase is its only caller.
   */
  private NightModeRepositoryImpl searchUseCase() {
    return new NightModeRepositoryImpl(preferenceManager(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl));
  }

  /**
   * Body of SwitchingProvider case 3. It is reached once, through loginSourceProvider's cache, so
   * the login manager is requested from YJLoginManagerFactory at most once per component.
   */
  private LoginSource loginSource() {
    return LoginSourceFactory.provideLoginSource(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl), YJLoginManagerFactory.provideYJLoginManager());
  }

  /**
   * Asked for again for every CustomLogSender, so each sender gets whatever request object its
   * factory returns for that call.
   */
  private CustomLogPvRequest customLogPvRequest() {
    return CustomLogPvRequestFactory.provideCustomLogPvRequest(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl));
  }

  /**
   * The most widely injected object: a new CustomLogSender per call, combining the application
   * context, the one cached LoginSource and a fresh customLogPvRequest. Two activities injected in
   * turn therefore receive distinct senders that share one LoginSource. The first call also
   * triggers the LoginSource's creation.
   */
  private CustomLogSender preferenceUseCase() {
    return new CustomLogSender(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl), loginSourceProvider.get(), customLogPvRequest());
  }

  /**
   * Body of SwitchingProvider case 4, reached once through railwayApiServiceProvider's cache.
   */
  private RailwayApiService railwayApiService() {
    return RailwayApiServiceFactory.provideRailwayApiService(retrofitBuzz());
  }

  /**
   * Not cached here: every call asks RetrofitThirdFactory again, with a converter factory and an
   * HTTP client taken from their own factories. The railway, category, theme and buzz services all
   * come from it, and each of those sits behind its own cached provider, so this runs at most four
   * times per component.
   */
  private Retrofit retrofitBuzz() {
    return RetrofitThirdFactory.provideRetrofit(ConverterFactoryFactory.provideConverterFactory(), OkHttpClientFactory.provideOkHttpClient());
  }

  /**
   * Unscoped rail repository, built new on each call. Its three API services and its AppIdSource
   * are the cached instances, so the five injection points get distinct repositories over shared
   * services: two rail selector activities, the rail search fragment, the rail delay fragment and
   * the rail list service.
   */
  private RailRepositoryImpl widgetUseCase() {
    return new RailRepositoryImpl(RailDataConverterFactory.provideRailDataConverter(), railwayApiServiceProvider.get(), transitDiainfoApiServiceProvider.get(), transitRailSearchApiServiceProvider.get(), appIdSourceProvider.get());
  }

  /**
   * Body of case 5. It uses the Prod variant of the factory method, fed by retrofitTransit.
   */
  private TransitDiainfoApiService transitDiainfoApiService() {
    return TransitDiainfoApiServiceFactory.provideTransitDiainfoApiServiceProd(retrofitTransit());
  }

  /**
   * Shared by the two transit services (cases 5 and 6). Both are cached, so this runs at most
   * twice per component.
   */
  private Retrofit retrofitTransit() {
    return RetrofitSecondFactory.provideRetrofit(ConverterFactoryFactory.provideConverterFactory(), OkHttpClientFactory.provideOkHttpClient());
  }

  private TransitRailSearchApiService transitRailSearchApiService() {
    return TransitRailSearchApiServiceFactory.provideTransitRailSearchApiServiceProd(retrofitTransit());
  }

  private CategoryApiService categoryApiService() {
    return CategoryApiServiceFactory.provideCategoryApiService(retrofitBuzz());
  }

  private NewsApiService newsApiService() {
    return NewsApiServiceFactory.provideNewsApiService(retrofitNews());
  }

  /**
   * Used by the news service (case 8) and the push service (case 10). Each is cached, so this runs
   * at most twice per component.
   */
  private Retrofit retrofitNews() {
    return RetrofitFourthFactory.provideRetrofit(ConverterFactoryFactory.provideConverterFactory(), OkHttpClientFactory.provideOkHttpClient());
  }

  private ThemeApiService themeApiService() {
    return ThemeApiServiceFactory.provideThemeApiService(retrofitBuzz());
  }

  private PushApiService pushApiService() {
    return PushApiServiceFactory.providePushApiServiceProd(retrofitNews());
  }

  /**
   * Its only caller is case 11. It builds the search service through retrofitSearch, even though
   * the factory method's name says Transit.
   */
  private SearchApiService searchApiService() {
    return SearchApiServiceFactory.provideTransitSearchApiService(retrofitSearch());
  }

  /**
   * Its only caller is searchApiService, so it runs at most once per component.
   */
  private Retrofit retrofitSearch() {
    return RetrofitFactory.provideRetrofit(ConverterFactoryFactory.provideConverterFactory(), OkHttpClientFactory.provideOkHttpClient());
  }

  private BuzzApiService buzzApiService() {
    return BuzzApiServiceFactory.provideBuzzApiService(retrofitBuzz());
  }

  private NotificationManager notificationManager() {
    return NotificationManagerFactory.provideNotificationManager(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl));
  }

  /**
   * A new NightModeServiceImpl over a new NightModeRepositoryImpl on each call. It is injected
   * into both the application and the night-mode settings screen, which therefore do not share an
   * instance.
   */
  private NightModeServiceImpl notificationUseCase() {
    return new NightModeServiceImpl(searchUseCase());
  }

  /**
   * Factory lookup with the application context on every call. The repository built in
   * searchUseCase is its only consumer.
   */
  private PreferenceManager preferenceManager() {
    return PreferenceManagerFactory.providePreferenceManager(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl));
  }

  /**
   * Body of case 1. It reads appIdSourceProvider at call time, so it relies on initialize having
   * run. Because abTestRepositoryProvider wraps it, it runs once.
   */
  private AbTestRepositoryImpl appUseCase() {
    return new AbTestRepositoryImpl(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl), appIdSourceProvider.get());
  }

  /**
   * Unscoped. It is built only for the application's injection and wraps the cached BrowserSource.
   */
  private CustomLogStartRepositoryImpl appIdUseCase() {
    return new CustomLogStartRepositoryImpl(browserSourceProvider.get());
  }

  /**
   * Unscoped push repository for the notification fragment, built over the cached push service and
   * AppIdSource.
   */
  private PushRepositoryImpl watchUseCase() {
    return new PushRepositoryImpl(pushApiServiceProvider.get(), appIdSourceProvider.get());
  }

  /**
   * A new SearchRepositoryImpl for each SearchFragment injection. It pairs a suggest-history
   * converter from its factory with the cached search service and AppIdSource.
   */
  private SearchRepositoryImpl themeUseCase() {
    return new SearchRepositoryImpl(SuggestHistoryConverterFactory.provideSuggestHistoryConverter(), searchApiServiceProvider.get(), appIdSourceProvider.get());
  }

  /**
   * A new LoginUseCase on each call, each one wrapping the same cached BrowserSource. The
   * web-based fragments receive this through their browser-component or settings setters.
   */
  private LoginUseCase browserUseCase() {
    return new LoginUseCase(browserSourceProvider.get());
  }

  /**
   * Unscoped: a new NotificationServiceImpl per call, each with a NotificationManager freshly asked
   * for from the factory.
   */
  private NotificationServiceImpl notificationRepository() {
    return new NotificationServiceImpl(notificationManager());
  }

  /**
   * Injected only into WatchThemeFragment, built over the cached buzz service and AppIdSource.
   */
  private BuzzRepositoryImpl buzzUseCase() {
    return new BuzzRepositoryImpl(buzzApiServiceProvider.get(), appIdSourceProvider.get());
  }

  /**
   * Watch-list repository built on each call from three cached services (category, news and theme)
   * and the AppIdSource. Three watch screens request it: the category list activity and the home
   * and theme fragments.
   */
  private WatchRepositoryImpl watchListUseCase() {
    return new WatchRepositoryImpl(categoryApiServiceProvider.get(), newsApiServiceProvider.get(), themeApiServiceProvider.get(), appIdSourceProvider.get());
  }

  /**
   * Assigns every provider field. Creating a SwitchingProvider or a DoubleCheck wrapper calls no
   * get(), so the order of these assignments does not matter. Links between bindings, such as
   * AbTestRepositoryImpl needing AppIdSource, are resolved lazily when get() is first called. Each
   * switching id here must match its case in SwitchingProvider.get.
   */
  @SuppressWarnings({"unchecked", "rawtypes"})
  private void initialize(final ApplicationContextModule applicationModuleParam) {
    // DoubleCheck memoizes: the first get() runs SwitchingProvider.get for id 0, and every later
    // get() returns that same BrowserSource.
    this.browserSourceProvider = DoubleCheck.provider(new SwitchingProvider<BrowserSource>(appComponentImpl, 0));
    this.appIdSourceProvider = DoubleCheck.provider(new SwitchingProvider<AppIdSource>(appComponentImpl, 2));
    // AbTestRepository is served by a scoped AbTestRepositoryImpl
    this.abTestRepositoryImplProvider = new SwitchingProvider<AbTestRepositoryImpl>(appComponentImpl, 1);
    // The raw cast only changes the provider's type. The cached object is still the
    // AbTestRepositoryImpl from case 1, exposed here as an AbTestRepository.
    this.abTestRepositoryProvider = DoubleCheck.provider((Provider) abTestRepositoryImplProvider);
    this.loginSourceProvider = DoubleCheck.provider(new SwitchingProvider<LoginSource>(appComponentImpl, 3));
    this.railwayApiServiceProvider = DoubleCheck.provider(new SwitchingProvider<RailwayApiService>(appComponentImpl, 4));
    this.transitDiainfoApiServiceProvider = DoubleCheck.provider(new SwitchingProvider<TransitDiainfoApiService>(appComponentImpl, 5));
    this.transitRailSearchApiServiceProvider = DoubleCheck.provider(new SwitchingProvider<TransitRailSearchApiService>(appComponentImpl, 6));
    this.categoryApiServiceProvider = DoubleCheck.provider(new SwitchingProvider<CategoryApiService>(appComponentImpl, 7));
    this.newsApiServiceProvider = DoubleCheck.provider(new SwitchingProvider<NewsApiService>(appComponentImpl, 8));
    this.themeApiServiceProvider = DoubleCheck.provider(new SwitchingProvider<ThemeApiService>(appComponentImpl, 9));
    this.pushApiServiceProvider = DoubleCheck.provider(new SwitchingProvider<PushApiService>(appComponentImpl, 10));
    this.searchApiServiceProvider = DoubleCheck.provider(new SwitchingProvider<SearchApiService>(appComponentImpl, 11));
    this.buzzApiServiceProvider = DoubleCheck.provider(new SwitchingProvider<BuzzApiService>(appComponentImpl, 12));
  }

  /**
   * Returns a new builder on each call. The caller must set a Service on it before build().
   */
  @Override
  public ServiceComponentBuilder serviceComponentBuilder() {
    return new ServiceComponentBuilderImpl(appComponentImpl);
  }

  /**
   * Entry point for the application instance: it sets four fields and hands nothing back.
   */
  @Override
  public void inject(YBuzzDetectionApplication arg0) {
    injectApplication(arg0);
  }

  /**
   * Returns a new retained-component builder on each call. Each ActivityRetainedInjectorImpl it
   * builds keeps its own cached lifecycle.
   */
  @Override
  public ActivityRetainedComponentBuilder retainedComponentBuilder() {
    return new ActivityRetainedComponentBuilderImpl(appComponentImpl);
  }

  @Override
  public void injectProvider(YBuzzDetectionWidget4x1Provider arg0) {
    injectWidget4x1Provider(arg0);
  }

  /**
   * Of the four values set, only the AbTestRepository is shared, because it comes from the cached
   * provider. The others are built for this call, so injecting the application twice would give it
   * new trackers but the same repository.
   */
  private YBuzzDetectionApplication injectApplication(YBuzzDetectionApplication instance) {
    AppComponentSetter.setTrackerG(instance, appIdUseCase());
    AppComponentSetter.setStatusHandler(instance, abTestRepositoryProvider.get());
    // TrackerServiceImpl is built directly and takes no dependencies.
    AppComponentSetter.setTrackerI(instance, new TrackerServiceImpl());
    AppComponentSetter.setTrackerJ(instance, notificationUseCase());
    return instance;
  }

  /**
   * The widget provider receives its own new CustomLogSender, whose LoginSource is the shared
   * cached one.
   */
  private YBuzzDetectionWidget4x1Provider injectWidget4x1Provider(
      YBuzzDetectionWidget4x1Provider instance) {
    ProviderFieldSetter.setController(instance, preferenceUseCase());
    return instance;
  }

  /**
   * One class serves every root binding: the int id picks which construction path get() runs. It
   * keeps no result; caching is left to the DoubleCheck wrappers set up in initialize.
   */
  private static final class SwitchingProvider<T> implements Provider<T> {
    private final DaggerAppComponent appComponentImpl;

    private final int switchingId;

    SwitchingProvider(DaggerAppComponent appComponentImpl, int switchingId) {
      this.appComponentImpl = appComponentImpl;
      this.switchingId = switchingId;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T get() {
      // Each case returns an Object that is cast unchecked to T. The id-to-type pairing in
      // initialize is what makes the cast correct: for example, id 4 must be paired with
      // Provider<RailwayApiService>, and a mismatch would fail only where the value is later used.
      switch (switchingId) {
        case 0: // jp.co.weltalin.android.ybuzzdetection.data.source.app.BrowserSource
        return (T) BrowserSourceFactory.provideBrowserSource();

        // The ids do not follow field order: 1 builds AbTestRepositoryImpl, while 2 builds
        // AppIdSource.
        case 1: // jp.co.weltalin.android.ybuzzdetection.repository.impl.AbTestRepositoryImpl
        return (T) appComponentImpl.appUseCase();

        case 2: // jp.co.weltalin.android.ybuzzdetection.data.source.app.AppIdSource
        return (T) AppIdSourceFactory.provideAppIdSource();

        case 3: // jp.co.weltalin.android.ybuzzdetection.data.source.app.LoginSource
        return (T) appComponentImpl.loginSource();

        case 4: // jp.co.weltalin.android.ybuzzdetection.data.source.api.rail.RailwayApiService
        return (T) appComponentImpl.railwayApiService();

        case 5: // jp.co.weltalin.android.ybuzzdetection.data.source.api.transit.TransitDiainfoApiService
        return (T) appComponentImpl.transitDiainfoApiService();

        case 6: // jp.co.weltalin.android.ybuzzdetection.data.source.api.transit.TransitRailSearchApiService
        return (T) appComponentImpl.transitRailSearchApiService();

        case 7: // jp.co.weltalin.android.ybuzzdetection.data.source.api.category.CategoryApiService
        return (T) appComponentImpl.categoryApiService();

        case 8: // jp.co.weltalin.android.ybuzzdetection.data.source.api.news.NewsApiService
        return (T) appComponentImpl.newsApiService();

        case 9: // jp.co.weltalin.android.ybuzzdetection.data.source.api.theme.ThemeApiService
        return (T) appComponentImpl.themeApiService();

        case 10: // jp.co.weltalin.android.ybuzzdetection.data.source.api.push.PushApiService
        return (T) appComponentImpl.pushApiService();

        case 11: // jp.co.weltalin.android.ybuzzdetection.data.source.api.search.SearchApiService
        return (T) appComponentImpl.searchApiService();

        case 12: // jp.co.weltalin.android.ybuzzdetection.data.source.api.buzz.BuzzApiService
        return (T) appComponentImpl.buzzApiService();

        // An id with no case is a wiring error, and it fails at once with the id as the message.
        default: throw new AssertionError(switchingId);
      }
    }
  }

  /**
   * Builder with no inputs. Each build() returns a new retained component tied to this root.
   */
  private static final class ActivityRetainedComponentBuilderImpl implements ActivityRetainedComponentBuilder {
    private final DaggerAppComponent appComponentImpl;

    private ActivityRetainedComponentBuilderImpl(DaggerAppComponent appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public BaseInjectedComponent build() {
      return new ActivityRetainedInjectorImpl(appComponentImpl);
    }
  }

  /**
   * Retained-component scope. It holds a cached lifecycle and creates activity builders that carry
   * this scope with them.
   */
  private static final class ActivityRetainedInjectorImpl extends BaseInjectedComponent {
    private final DaggerAppComponent appComponentImpl;

    private final ActivityRetainedInjectorImpl activityRetainedInjectorImpl = this;

    private Provider componentManagerProvider;

    private ActivityRetainedInjectorImpl(DaggerAppComponent appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
      initialize();
    }

    @SuppressWarnings("unchecked")
    private void initialize() {
      // Cached, so every getActivityRetainedLifecycle call on this component returns the same
      // lifecycle object.
      this.componentManagerProvider = DoubleCheck.provider(new ActivityRetainedProvider<Object>(appComponentImpl, activityRetainedInjectorImpl, 0));
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      // The cast holds because id 0 of ActivityRetainedProvider always builds an
      // ActivityRetainedLifecycle.
      return (ActivityRetainedLifecycle) componentManagerProvider.get();
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      return new ActivityComponentBuilderImpl(appComponentImpl, activityRetainedInjectorImpl);
    }

    /**
     * Switching provider for the retained scope. It has a single id, and it keeps only that id,
     * not the component references it is passed.
     */
    private static final class ActivityRetainedProvider<T> implements Provider<T> {
      private final int switchingId;

      ActivityRetainedProvider(DaggerAppComponent appComponentImpl,
          ActivityRetainedInjectorImpl activityRetainedInjectorImpl, int switchingId) {
        this.switchingId = switchingId;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (switchingId) {
          case 0: // dagger.hilt.android.ActivityRetainedLifecycle
          return (T) dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_Lifecycle_Factory.newInstance();

          default: throw new AssertionError(switchingId);
        }
      }
    }
  }

  /**
   * Collects the Activity for an ActivityInjectorImpl. Each build() reads the current field, so if
   * activity() is called again, the last activity set is the one used.
   */
  private static final class ActivityComponentBuilderImpl implements ActivityComponentBuilder {
    private final DaggerAppComponent appComponentImpl;

    private final ActivityRetainedInjectorImpl activityRetainedInjectorImpl;

    private Activity activity;

    private ActivityComponentBuilderImpl(DaggerAppComponent appComponentImpl,
        ActivityRetainedInjectorImpl activityRetainedInjectorImpl) {
      this.appComponentImpl = appComponentImpl;
      this.activityRetainedInjectorImpl = activityRetainedInjectorImpl;
    }

    @Override
    public ActivityComponentBuilderImpl activity(Activity activity) {
      // A null activity is rejected here, with a NullPointerException, rather than at build time.
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public BaseInjectedActivity build() {
      // Calling build() without a prior activity(...) call throws IllegalStateException.
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityInjectorImpl(appComponentImpl, activityRetainedInjectorImpl, activity);
    }
  }

  /**
   * Activity scope. It injects activities through static setter helpers and builds activity-bound
   * dialog creators, which the fragment injectors also borrow.
   */
  private static final class ActivityInjectorImpl extends BaseInjectedActivity {
    private final DaggerAppComponent appComponentImpl;

    private final ActivityRetainedInjectorImpl activityRetainedInjectorImpl;

    private final ActivityInjectorImpl activityInjectorImpl = this;

    /**
     * The activity given to the builder. The dialog creators are constructed with it, so fragments
     * get dialogs tied to their host activity.
     */
    private final Activity activity;

    private ActivityInjectorImpl(DaggerAppComponent appComponentImpl,
        ActivityRetainedInjectorImpl activityRetainedInjectorImpl, Activity activityParam) {
      this.appComponentImpl = appComponentImpl;
      this.activityRetainedInjectorImpl = activityRetainedInjectorImpl;
      this.activity = activityParam;
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      return new FragmentComponentBuilderImpl(appComponentImpl, activityRetainedInjectorImpl, activityInjectorImpl);
    }

    /**
     * Builds a new factory object on every call, from the Application, an empty key set and a new
     * view-model builder on this retained scope. FragmentInjectorImpl delegates here instead of
     * building its own.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(ApplicationContextModule_ProvideApplicationFactory.provideApplication(appComponentImpl.singletonCImpl), Collections.<String>emptySet(), new ViewModelComponentBuilderImpl(appComponentImpl, activityRetainedInjectorImpl));
    }

    /**
     * Empty bodies: for these activity types (this one, the rail and no-search-bar browsers, the
     * watch detail, base log and search base activities), this component sets no fields.
     */
    @Override
    public void inject(BaseLogActivity2 baseLogActivity2) {
    }

    @Override
    public void visit(YBuzzDetectionRailBrowserActivity yBuzzDetectionRailBrowserActivity) {
    }

    @Override
    public void inject(YBuzzDetectionWatchDetailActivity yBuzzDetectionWatchDetailActivity) {
    }

    @Override
    public void visit(YBuzzDetectionNoSearchBarBrowserActivity yBuzzDetectionNoSearchBarBrowserActivity) {
    }

    @Override
    public void injectBaseLogActivity(BaseLogActivity baseLogActivity) {
    }

    @Override
    public void injectSearchActivity(SearchBaseActivity searchBaseActivity) {
    }

    /**
     * Entry-point names vary (inject, visit, onAttachActivity, onFavoriteSettingsSelected and
     * others) because they come from the overridden parent methods. Each non-empty one forwards to
     * a private helper that sets fields and returns the same instance.
     */
    @Override
    public void injectThemeBrowser(ThemeBrowserActivity themeBrowserActivity) {
      injectThemeBrowserActivity(themeBrowserActivity);
    }

    @Override
    public void inject(SettingsWatchNotificationActivity settingsWatchNotificationActivity) {
      injectSettingsWatchNotificationActivity(settingsWatchNotificationActivity);
    }

    @Override
    public void inject(RailSelectExpandableActivity railSelectExpandableActivity) {
      injectRailSelectExpandableActivity(railSelectExpandableActivity);
    }

    @Override
    public void inject(RailEditActivity railEditActivity) {
      injectRailEditActivity(railEditActivity);
    }

    @Override
    public void inject(RailSearchActivity railSearchActivity) {
      injectRailSearchActivity(railSearchActivity);
    }

    @Override
    public void injectLicenseActivity(LicenseActivity licenseActivity) {
      injectLicenseActivity2(licenseActivity);
    }

    @Override
    public void inject(SettingsNightModeActivity settingsNightModeActivity) {
      injectSettingsNightModeActivity(settingsNightModeActivity);
    }

    @Override
    public void injectLogActivity(LogActivity logActivity) {
      injectLogActivity2(logActivity);
    }

    @Override
    public void onFavoriteSettingsSelected(FavoriteSettingsActivity favoriteSettingsActivity) {
      injectFavoriteSettingsActivity(favoriteSettingsActivity);
    }

    @Override
    public void inject(RailSelectTopActivity railSelectTopActivity) {
      injectRailSelectTopActivity(railSelectTopActivity);
    }

    @Override
    public void injectActivity(TopActivity topActivity) {
      injectTopActivity(topActivity);
    }

    @Override
    public void injectMainActivity(MainTabActivityBase mainTabActivityBase) {
      injectMainTabActivityBase(mainTabActivityBase);
    }

    @Override
    public void onSettingsSelected(SettingsActivity settingsActivity) {
      injectSettingsActivity(settingsActivity);
    }

    @Override
    public void inject(RailDataConvertActivity railDataConvertActivity) {
      injectRailDataConvertActivity(railDataConvertActivity);
    }

    @Override
    public void inject(SettingsNotificationActivity settingsNotificationActivity) {
      injectSettingsNotificationActivity(settingsNotificationActivity);
    }

    @Override
    public void inject(YBuzzDetectionWatchCategoryListActivity yBuzzDetectionWatchCategoryListActivity) {
      injectYBuzzDetectionWatchCategoryListActivity(yBuzzDetectionWatchCategoryListActivity);
    }

    @Override
    public void inject(RailSelectShinkansenActivity railSelectShinkansenActivity) {
      injectRailSelectShinkansenActivity(railSelectShinkansenActivity);
    }

    @Override
    public void injectActivity(YBuzzDetectionPhotoViewerActivity yBuzzDetectionPhotoViewerActivity) {
      injectYBuzzDetectionPhotoViewerActivity(yBuzzDetectionPhotoViewerActivity);
    }

    @Override
    public void onAttachActivity(YBuzzDetectionBrowserActivity yBuzzDetectionBrowserActivity) {
      injectYBuzzDetectionBrowserActivity(yBuzzDetectionBrowserActivity);
    }

    @Override
    public void inject(YBuzzDetectionWatchListEditActivity yBuzzDetectionWatchListEditActivity) {
      injectYBuzzDetectionWatchListEditActivity(yBuzzDetectionWatchListEditActivity);
    }

    /**
     * The base tab activity gets only the log sender. injectTopActivity starts with the same
     * ListenerAssigner call before setting its other fields.
     */
    private MainTabActivityBase injectMainTabActivityBase(MainTabActivityBase instance) {
      ListenerAssigner.bindListener(instance, appComponentImpl.preferenceUseCase());
      return instance;
    }

    private TopActivity injectTopActivity(TopActivity instance) {
      ListenerAssigner.bindListener(instance, appComponentImpl.preferenceUseCase());
      // Each TopActivity injection sets a new NotificationServiceImpl, a new DetectionResult, and
      // a logger and a converter asked of their factories.
      TopActivityFieldInjector.injectDialogPrefs(instance, appComponentImpl.notificationRepository());
      TopActivityFieldInjector.injectIntentFactory(instance, new DetectionResult());
      TopActivityFieldInjector.injectShortcutTracker(instance, ExternalLoggerFactory.provideExternalLogger());
      TopActivityFieldInjector.injectRailFavoriteStore(instance, RailConverterDataConverterFactory.provideRailConverterDataConverter());
      return instance;
    }

    private LogActivity injectLogActivity2(LogActivity instance) {
      LogActivityListenerAssigner.bindListener(instance, appComponentImpl.preferenceUseCase());
      return instance;
    }

    private LicenseActivity injectLicenseActivity2(LicenseActivity instance) {
      LicenseTrackerSetter.injectTracker(instance, appComponentImpl.preferenceUseCase());
      return instance;
    }

    /**
     * Settings gets three collaborators: a log sender, a new notification service and a
     * notification dialog creator bound to this component's activity.
     */
    private SettingsActivity injectSettingsActivity(SettingsActivity instance) {
      SettingsInjector.injectLogger(instance, appComponentImpl.preferenceUseCase());
      SettingsInjector.injectDisplayLogger(instance, appComponentImpl.notificationRepository());
      SettingsInjector.injectFavoriteLogger(instance, createNotificationDialogCreator());
      return instance;
    }

    private FavoriteSettingsActivity injectFavoriteSettingsActivity(
        FavoriteSettingsActivity instance) {
      FavoriteSettingsInjector.injectLogger(instance, appComponentImpl.preferenceUseCase());
      return instance;
    }

    private SettingsWatchNotificationActivity injectSettingsWatchNotificationActivity(
        SettingsWatchNotificationActivity instance) {
      SettingsWatchFieldInjector.injectTracker(instance, appComponentImpl.preferenceUseCase());
      return instance;
    }

    private SettingsNotificationActivity injectSettingsNotificationActivity(
        SettingsNotificationActivity instance) {
      SettingsNotificationFieldInjector.injectTracker(instance, appComponentImpl.preferenceUseCase());
      return instance;
    }

    /**
     * The night-mode helper is a fresh NightModeServiceImpl, not the one held by the application.
     */
    private SettingsNightModeActivity injectSettingsNightModeActivity(
        SettingsNightModeActivity instance) {
      SettingsNightModeFieldInjector.injectHelper(instance, appComponentImpl.notificationUseCase());
      SettingsNightModeFieldInjector.injectTracker(instance, appComponentImpl.preferenceUseCase());
      return instance;
    }

    private RailSearchActivity injectRailSearchActivity(RailSearchActivity instance) {
      RailSearchFieldSetter.setTracker(instance, appComponentImpl.preferenceUseCase());
      return instance;
    }

    private ThemeBrowserActivity injectThemeBrowserActivity(ThemeBrowserActivity instance) {
      ThemeBrowserActivityHelper.setBinding(instance, appComponentImpl.preferenceUseCase());
      return instance;
    }

    /**
     * The Shinkansen and expandable rail selectors each get a log sender plus a new rail
     * repository. The repository's API services are the shared cached ones.
     */
    private RailSelectShinkansenActivity injectRailSelectShinkansenActivity(
        RailSelectShinkansenActivity instance) {
      RailSelectShinkansenFieldSetter.setTracker(instance, appComponentImpl.preferenceUseCase());
      RailSelectShinkansenFieldSetter.setFragmentComponent(instance, appComponentImpl.widgetUseCase());
      return instance;
    }

    private RailSelectTopActivity injectRailSelectTopActivity(RailSelectTopActivity instance) {
      RailSelectTopFieldSetter.setTracker(instance, appComponentImpl.preferenceUseCase());
      return instance;
    }

    private RailSelectExpandableActivity injectRailSelectExpandableActivity(
        RailSelectExpandableActivity instance) {
      RailSelectExpandableFieldSetter.setTracker(instance, appComponentImpl.preferenceUseCase());
      RailSelectExpandableFieldSetter.setFragmentComponent(instance, appComponentImpl.widgetUseCase());
      return instance;
    }

    /**
     * Both extra values come straight from factories on each injection, with no caching added in
     * this component.
     */
    private RailDataConvertActivity injectRailDataConvertActivity(RailDataConvertActivity instance) {
      RailDataConvertFieldSetter.setTracker(instance, appComponentImpl.preferenceUseCase());
      RailDataConvertFieldSetter.setJsonConverter(instance, ExternalLoggerFactory.provideExternalLogger());
      RailDataConvertFieldSetter.setDataMapper(instance, RailConverterDataConverterFactory.provideRailConverterDataConverter());
      return instance;
    }

    private RailEditActivity injectRailEditActivity(RailEditActivity instance) {
      RailEditFieldSetter.setTracker(instance, appComponentImpl.preferenceUseCase());
      return instance;
    }

    /**
     * The photo viewer's dialog creator is built with this component's activity.
     */
    private YBuzzDetectionPhotoViewerActivity injectYBuzzDetectionPhotoViewerActivity(
        YBuzzDetectionPhotoViewerActivity instance) {
      ViewerInjector.injectAnalytics(instance, appComponentImpl.preferenceUseCase());
      ViewerInjector.injectActionDialog(instance, createImageDialogCreator());
      return instance;
    }

    /**
     * Only a new DetectionResult is set here; this method gives the browser activity no log
     * sender.
     */
    private YBuzzDetectionBrowserActivity injectYBuzzDetectionBrowserActivity(
        YBuzzDetectionBrowserActivity instance) {
      BrowserActivityBinder.bindDetector(instance, new DetectionResult());
      return instance;
    }

    private YBuzzDetectionWatchCategoryListActivity injectYBuzzDetectionWatchCategoryListActivity(
        YBuzzDetectionWatchCategoryListActivity instance) {
      // Two presenters are set: a log sender first, then a new watch-list repository.
      CategoryListBinder.setFirstPresenter(instance, appComponentImpl.preferenceUseCase());
      CategoryListBinder.setSecondPresenter(instance, appComponentImpl.watchListUseCase());
      return instance;
    }

    private YBuzzDetectionWatchListEditActivity injectYBuzzDetectionWatchListEditActivity(
        YBuzzDetectionWatchListEditActivity instance) {
      ListEditBinder.setDataSource(instance, appComponentImpl.preferenceUseCase());
      return instance;
    }

    /**
     * Each call yields a new creator holding the stored activity and its own DetectionResult.
     * Callers are SettingsActivity and, through the fragment injector, FavoriteFragment.
     */
    private NotificationDialogCreator createNotificationDialogCreator(
        ) {
      return new NotificationDialogCreator(activity, new DetectionResult());
    }

    /**
     * A new creator on each call, built with the stored activity. It is used by the photo viewer
     * activity and, through the fragment injector, by the browser fragment.
     */
    private ImageDownloadAlertDialogCreator createImageDialogCreator() {
      return new ImageDownloadAlertDialogCreator(activity);
    }
  }

  /**
   * Collects the Fragment, and carries the retained and activity scopes so that the fragment
   * injector can reach the activity's dialog creators.
   */
  private static final class FragmentComponentBuilderImpl implements FragmentComponentBuilder {
    private final DaggerAppComponent appComponentImpl;

    private final ActivityRetainedInjectorImpl activityRetainedInjectorImpl;

    private final ActivityInjectorImpl activityInjectorImpl;

    private Fragment fragment;

    private FragmentComponentBuilderImpl(DaggerAppComponent appComponentImpl,
        ActivityRetainedInjectorImpl activityRetainedInjectorImpl,
        ActivityInjectorImpl activityInjectorImpl) {
      this.appComponentImpl = appComponentImpl;
      this.activityRetainedInjectorImpl = activityRetainedInjectorImpl;
      this.activityInjectorImpl = activityInjectorImpl;
    }

    @Override
    public FragmentComponentBuilderImpl fragment(Fragment fragment) {
      // A null fragment is rejected here, with a NullPointerException.
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public BaseMultiListener build() {
      // Calling build() without a prior fragment(...) call throws IllegalStateException.
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentInjectorImpl(appComponentImpl, activityRetainedInjectorImpl, activityInjectorImpl, fragment);
    }
  }

  /**
   * Fragment scope. Every injection helper here builds per-call objects from the root, except the
   * dialog creators, which come from the owning ActivityInjectorImpl.
   */
  private static final class FragmentInjectorImpl extends BaseMultiListener {
    private final DaggerAppComponent appComponentImpl;

    private final ActivityInjectorImpl activityInjectorImpl;

    private FragmentInjectorImpl(DaggerAppComponent appComponentImpl,
        ActivityRetainedInjectorImpl activityRetainedInjectorImpl,
        ActivityInjectorImpl activityInjectorImpl, Fragment fragmentParam) {
      this.appComponentImpl = appComponentImpl;
      this.activityInjectorImpl = activityInjectorImpl;
    }

    /**
     * Fragments share the activity's view-model factory path.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return activityInjectorImpl.getHiltInternalFactoryFactory();
    }

    /**
     * Two different BaseWebFragment types exist. This overload takes the one from the browser
     * package, and onWebFragmentReady takes the one from the top package. Both receive a
     * LoginUseCase, but through different helper classes.
     */
    @Override
    public void inject(BaseWebFragment baseWebFragment) {
      injectBrowserBaseWebFragment(baseWebFragment);
    }

    @Override
    public void inject(BaseFragment baseFragment) {
      injectBaseFragment(baseFragment);
    }

    @Override
    public void onWebFragmentReady(jp.co.weltalin.android.ybuzzdetection.top.BaseWebFragment baseWebFragment) {
      injectTopBaseWebFragment(baseWebFragment);
    }

    @Override
    public void onNotificationFragment(NotificationFragment notificationFragment) {
      injectNotificationFragment(notificationFragment);
    }

    @Override
    public void inject(WatchHomeFragment watchHomeFragment) {
      injectWatchHomeFragment(watchHomeFragment);
    }

    @Override
    public void bindFragment(RailSearchFragment railSearchFragment) {
      injectRailSearchFragment(railSearchFragment);
    }

    @Override
    public void injectFragment(TopWebFragment topWebFragment) {
      injectTopWebFragment(topWebFragment);
    }

    @Override
    public void inject(WatchThemeFragment watchThemeFragment) {
      injectWatchThemeFragment(watchThemeFragment);
    }

    @Override
    public void inject(GameWebFragment gameWebFragment) {
      injectGameWebFragment(gameWebFragment);
    }

    @Override
    public void bindBrowser(YBuzzDetectionBrowserFragment yBuzzDetectionBrowserFragment) {
      injectYBuzzDetectionBrowserFragment(yBuzzDetectionBrowserFragment);
    }

    @Override
    public void onFragment(TopFragment2 topFragment2) {
      injectTopFragment2(topFragment2);
    }

    @Override
    public void bindFragment(FavoriteFragment favoriteFragment) {
      injectFavoriteFragment(favoriteFragment);
    }

    @Override
    public void onPopListReady(PopListFragment popListFragment) {
      injectPopListFragment(popListFragment);
    }

    @Override
    public void onTopFragmentReady(TopFragment topFragment) {
      injectTopFragment(topFragment);
    }

    @Override
    public void inject(RailDelayFragment railDelayFragment) {
      injectRailDelayFragment(railDelayFragment);
    }

    @Override
    public void injectWebFragment(WebFragment webFragment) {
      injectWebFragment2(webFragment);
    }

    @Override
    public void bindFragment(SearchFragment searchFragment) {
      injectSearchFragment(searchFragment);
    }

    /**
     * BaseMenuFragment is accepted, but nothing is set on it.
     */
    @Override
    public void inject(BaseMenuFragment baseMenuFragment) {
    }

    /**
     * The browser fragment gets three values: a LoginUseCase, a log sender, and the host
     * activity's image dialog creator.
     */
    private YBuzzDetectionBrowserFragment injectYBuzzDetectionBrowserFragment(
        YBuzzDetectionBrowserFragment instance) {
      BaseWebFragmentHelper.setBrowserComponent(instance, appComponentImpl.browserUseCase());
      BrowserFragmentInjector.setLogSender(instance, appComponentImpl.preferenceUseCase());
      BrowserFragmentInjector.setDialogFactory(instance, activityInjectorImpl.createImageDialogCreator());
      return instance;
    }

    /**
     * The notification fragment gets a log sender plus a new push repository.
     */
    private NotificationFragment injectNotificationFragment(NotificationFragment instance) {
      NotificationFragmentBinder.bindListener(instance, appComponentImpl.preferenceUseCase());
      NotificationFragmentBinder.bindTargetListener(instance, appComponentImpl.watchUseCase());
      return instance;
    }

    private FavoriteFragment injectFavoriteFragment(FavoriteFragment instance) {
      FavoriteFragmentInjector.setLogger(instance, appComponentImpl.preferenceUseCase());
      FavoriteFragmentInjector.setSettingsChecker(instance, appComponentImpl.notificationRepository());
      // The dialog creator comes from the activity scope, so it is built with the host activity
      // rather than the fragment.
      FavoriteFragmentInjector.setNotificationDialogCreator(instance, activityInjectorImpl.createNotificationDialogCreator());
      return instance;
    }

    private TopFragment2 injectTopFragment2(TopFragment2 instance) {
      TrackerBinder2.bindTracker(instance, appComponentImpl.preferenceUseCase());
      return instance;
    }

    private BaseWebFragment injectBrowserBaseWebFragment(BaseWebFragment instance) {
      BaseWebFragmentHelper.setBrowserComponent(instance, appComponentImpl.browserUseCase());
      return instance;
    }

    /**
     * Fully qualified because this RailSearchFieldSetter is the search package's class, distinct
     * from the rail package setter imported for RailSearchActivity.
     */
    private RailSearchFragment injectRailSearchFragment(RailSearchFragment instance) {
      jp.co.weltalin.android.ybuzzdetection.search.RailSearchFieldSetter.setTracker(instance, appComponentImpl.preferenceUseCase());
      jp.co.weltalin.android.ybuzzdetection.search.RailSearchFieldSetter.setRepository(instance, appComponentImpl.widgetUseCase());
      return instance;
    }

    /**
     * The web fragment types share the settings binding, which gives a new LoginUseCase per
     * injection. They differ in which log-sender setter follows.
     */
    private WebFragment injectWebFragment2(WebFragment instance) {
      SettingsBinder.bindSettings(instance, appComponentImpl.browserUseCase());
      WebFragmentFieldInjector.injectPresenter(instance, appComponentImpl.preferenceUseCase());
      return instance;
    }

    private SearchFragment injectSearchFragment(SearchFragment instance) {
      SearchFragmentFieldSetter.setTracker(instance, appComponentImpl.preferenceUseCase());
      SearchFragmentFieldSetter.setRepository(instance, appComponentImpl.themeUseCase());
      return instance;
    }

    /**
     * Base watch fragment: only the logger is set. The watch home and theme helpers repeat this
     * call and then add their loaders.
     */
    private BaseFragment injectBaseFragment(BaseFragment instance) {
      WatchPageHelper.setLogger(instance, appComponentImpl.preferenceUseCase());
      return instance;
    }

    /**
     * Sets the logger field as injectBaseFragment does, then its own loaders. Each
     * loader is a new repository per injection.
     */
    private WatchThemeFragment injectWatchThemeFragment(WatchThemeFragment instance) {
      WatchPageHelper.setLogger(instance, appComponentImpl.preferenceUseCase());
      WatchFragmentSetters.setPageSource(instance, appComponentImpl.watchListUseCase());
      WatchFragmentSetters.setPageInfo(instance, appComponentImpl.buzzUseCase());
      return instance;
    }

    /**
     * Sets the logger field as injectBaseFragment does, then its own loader.
     */
    private WatchHomeFragment injectWatchHomeFragment(WatchHomeFragment instance) {
      WatchPageHelper.setLogger(instance, appComponentImpl.preferenceUseCase());
      WatchHomeBindings.setLoader(instance, appComponentImpl.watchListUseCase());
      return instance;
    }

    /**
     * The game web fragment gets a LoginUseCase through the settings binding and a log sender
     * through the page-state binder.
     */
    private GameWebFragment injectGameWebFragment(GameWebFragment instance) {
      SettingsBinder.bindSettings(instance, appComponentImpl.browserUseCase());
      PageStateBinder.bindPageState(instance, appComponentImpl.preferenceUseCase());
      return instance;
    }

    private TopFragment injectTopFragment(TopFragment instance) {
      SettingsBinder.bindSettings(instance, appComponentImpl.browserUseCase());
      TrackerBinder.setTracker(instance, appComponentImpl.preferenceUseCase());
      return instance;
    }

    private jp.co.weltalin.android.ybuzzdetection.top.BaseWebFragment injectTopBaseWebFragment(
        jp.co.weltalin.android.ybuzzdetection.top.BaseWebFragment instance) {
      SettingsBinder.bindSettings(instance, appComponentImpl.browserUseCase());
      return instance;
    }

    private TopWebFragment injectTopWebFragment(TopWebFragment instance) {
      SettingsBinder.bindSettings(instance, appComponentImpl.browserUseCase());
      FragmentViewModelInjector.injectViewModel(instance, appComponentImpl.preferenceUseCase());
      return instance;
    }

    /**
     * The rail delay fragment gets four values: a log sender, a new rail repository, and a logger
     * and a converter asked of their factories.
     */
    private RailDelayFragment injectRailDelayFragment(RailDelayFragment instance) {
      RailFragmentBinder.setPageTracker(instance, appComponentImpl.preferenceUseCase());
      RailFragmentBinder.setDelayLoader(instance, appComponentImpl.widgetUseCase());
      RailFragmentBinder.setDataSource(instance, ExternalLoggerFactory.provideExternalLogger());
      RailFragmentBinder.setDelayStore(instance, RailConverterDataConverterFactory.provideRailConverterDataConverter());
      return instance;
    }

    /**
     * The pop-list fragment gets a log sender, plus a logger from its factory as its share source.
     */
    private PopListFragment injectPopListFragment(PopListFragment instance) {
      TabFragmentFieldInjector.injectTracker(instance, appComponentImpl.preferenceUseCase());
      TabFragmentFieldInjector.injectShareSource(instance, ExternalLoggerFactory.provideExternalLogger());
      return instance;
    }
  }

  /**
   * Collects the SavedStateHandle for a view-model component; build() requires that it was set.
   */
  private static final class ViewModelComponentBuilderImpl implements ViewModelComponentBuilder {
    private final DaggerAppComponent appComponentImpl;

    private final ActivityRetainedInjectorImpl activityRetainedInjectorImpl;

    private SavedStateHandle savedStateHandle;

    private ViewModelComponentBuilderImpl(DaggerAppComponent appComponentImpl,
        ActivityRetainedInjectorImpl activityRetainedInjectorImpl) {
      this.appComponentImpl = appComponentImpl;
      this.activityRetainedInjectorImpl = activityRetainedInjectorImpl;
    }

    @Override
    public ViewModelComponentBuilderImpl savedStateHandle(SavedStateHandle handle) {
      // A null handle is rejected here, with a NullPointerException.
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public DetectionBaseActivity build() {
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      return new ViewModelInjectorImpl(appComponentImpl, activityRetainedInjectorImpl, savedStateHandle);
    }
  }

  /**
   * View-model scope that exposes no view models.
   */
  private static final class ViewModelInjectorImpl extends DetectionBaseActivity {
    private ViewModelInjectorImpl(DaggerAppComponent appComponentImpl,
        ActivityRetainedInjectorImpl activityRetainedInjectorImpl,
        SavedStateHandle savedStateHandleParam) {
    }

    /**
     * The map is empty: no view-model key is bound in this component, so none is created through
     * this scope.
     */
    @Override
    public Map<String, javax.inject.Provider<ViewModel>> getHiltViewModelMap() {
      return Collections.emptyMap();
    }
  }

  /**
   * Service builder. A Service must be set before build().
   */
  private static final class ServiceComponentBuilderImpl implements ServiceComponentBuilder {
    private final DaggerAppComponent appComponentImpl;

    private Service service;

    private ServiceComponentBuilderImpl(DaggerAppComponent appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public ServiceComponentBuilderImpl service(Service service) {
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    /**
     * Calling build() without a prior service(...) call throws IllegalStateException.
     */
    @Override
    public BaseWidgetHost build() {
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceInjectorImpl(appComponentImpl, service);
    }
  }

  /**
   * Service scope. Two service types get fields: the request service's values come only from
   * factories, while the rail list service's values come from the root.
   */
  private static final class ServiceInjectorImpl extends BaseWidgetHost {
    private final DaggerAppComponent appComponentImpl;

    private ServiceInjectorImpl(DaggerAppComponent appComponentImpl, Service serviceParam) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public void injectService(YBuzzDetectionWidgetRailListService yBuzzDetectionWidgetRailListService) {
      injectYBuzzDetectionWidgetRailListService(yBuzzDetectionWidgetRailListService);
    }

    @Override
    public void onServiceReady(YBuzzDetectionRequestService yBuzzDetectionRequestService) {
      injectYBuzzDetectionRequestService(yBuzzDetectionRequestService);
    }

    /**
     * Uses no component state: the two converters and the logger are asked of their factories on
     * each injection.
     */
    private YBuzzDetectionRequestService injectYBuzzDetectionRequestService(
        YBuzzDetectionRequestService instance) {
      ServiceFieldSetter.setRequest(instance, PopularTweetDataConverterFactory.providePopularTweetDataConverter());
      ServiceFieldSetter.setConfig(instance, BuzzWordTopicConverterFactory.provideBuzzWordTopicConverter());
      ServiceFieldSetter.setCallback(instance, ExternalLoggerFactory.provideExternalLogger());
      return instance;
    }

    /**
     * The rail list service gets a new log sender and a new rail repository, as the rail screens
     * do.
     */
    private YBuzzDetectionWidgetRailListService injectYBuzzDetectionWidgetRailListService(
        YBuzzDetectionWidgetRailListService instance) {
      RailServiceFieldSetter.setController(instance, appComponentImpl.preferenceUseCase());
      RailServiceFieldSetter.setDataLoader(instance, appComponentImpl.widgetUseCase());
      return instance;
    }
  }

  /**
   * The only way to create the root component; the application context module is its only setting.
   */
  public static final class Builder {
    private ApplicationContextModule applicationModule;

    private Builder() {
    }

    /**
     * A null module throws NullPointerException at once. Calling this twice keeps the later
     * module.
     */
    public Builder applicationContextModule(ApplicationContextModule applicationModule) {
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }

    /**
     * Throws IllegalStateException if applicationContextModule(...) was not called first. Each
     * call builds a fresh component with its own caches, so app-wide single instances hold only if
     * one component is kept.
     */
    public BaseInjectedActivity2 build() {
      Preconditions.checkBuilderRequirement(applicationModule, ApplicationContextModule.class);
      return new DaggerAppComponent(applicationModule);
    }
  }
}
