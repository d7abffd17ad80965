package jp.co.weltalin.android.ybuzzdetection;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponent;

import jp.co.weltalin.android.ybuzzdetection.browser.NoSearchBarBrowserVisitor;
import jp.co.weltalin.android.ybuzzdetection.browser.RailBrowserVisitor;
import jp.co.weltalin.android.ybuzzdetection.browser.ThemeBrowserActivityInjector;
import jp.co.weltalin.android.ybuzzdetection.rail.RailDataConvertInjector;
import jp.co.weltalin.android.ybuzzdetection.rail.RailEditInjector;
import jp.co.weltalin.android.ybuzzdetection.rail.RailSearchInjector;
import jp.co.weltalin.android.ybuzzdetection.rail.RailSelectExpandableInjector;
import jp.co.weltalin.android.ybuzzdetection.rail.RailSelectShinkansenInjector;
import jp.co.weltalin.android.ybuzzdetection.rail.RailSelectTopInjector;
import jp.co.weltalin.android.ybuzzdetection.top.TopActivityInjector;
import jp.co.weltalin.android.ybuzzdetection.view.ActivityInjector;
import jp.co.weltalin.android.ybuzzdetection.watch.CategoryListInjector;
import jp.co.weltalin.android.ybuzzdetection.watch.DetailInjector;
import jp.co.weltalin.android.ybuzzdetection.watch.ListEditInjector;

// 各画面への依存性注入用インターフェイスをまとめたDaggerHilt用のコンポーネント
public abstract class BaseInjectedActivity implements ActivityComponent, DefaultViewModelFactories.ActivityEntryPoint, FragmentComponentManager.FragmentComponentBuilderEntryPoint, GeneratedComponent, jp.co.weltalin.android.ybuzzdetection.ActivityComponent, SearchActivityInjector, MainActivityInjector, FavoriteSettingsListener, LicenseActivityInjector, LogActivityInjector, SettingsListener, ResultListener, SettingsNightModeInjector, SettingsNotificationInjector, SettingsWatchNotificationInjector, ThemeBrowserActivityInjector, jp.co.weltalin.android.ybuzzdetection.browser.BrowserActivityAware, NoSearchBarBrowserVisitor, RailBrowserVisitor, RailDataConvertInjector, RailEditInjector, RailSearchInjector, RailSelectExpandableInjector, RailSelectShinkansenInjector, RailSelectTopInjector, TopActivityInjector, ActivityInjector, CategoryListInjector, DetailInjector, ListEditInjector
{
}
