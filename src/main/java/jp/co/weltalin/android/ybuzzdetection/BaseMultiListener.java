/*
 * Abstract, empty class that merges Hilt's FragmentComponent and fragment ViewModel-factory entry
 * point with the app's fragment injector, binder, callback and listener interfaces into one type.
 * It adds no behavior or state, so a concrete subclass must provide every method these interfaces
 * declare. One of them is onNotificationFragment(NotificationFragment) from
 * NotificationFragmentAware. A single object of such a subclass can then be handed to code
 * expecting any one of these interfaces.
 */
package jp.co.weltalin.android.ybuzzdetection;

import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponent;

import jp.co.weltalin.android.ybuzzdetection.browser.BaseWebFragmentInjector;
import jp.co.weltalin.android.ybuzzdetection.browser.BrowserFragmentBinder;
import jp.co.weltalin.android.ybuzzdetection.search.FavoriteFragmentBinder;
import jp.co.weltalin.android.ybuzzdetection.search.RailSearchCallback;
import jp.co.weltalin.android.ybuzzdetection.search.SearchCallback;
import jp.co.weltalin.android.ybuzzdetection.top.FragmentInjector;
import jp.co.weltalin.android.ybuzzdetection.top.PopListListener;
import jp.co.weltalin.android.ybuzzdetection.top.RailFragmentComponent;
import jp.co.weltalin.android.ybuzzdetection.top.TopFragmentCallback;
import jp.co.weltalin.android.ybuzzdetection.top.TopFragmentListener;
import jp.co.weltalin.android.ybuzzdetection.top.WebFragmentComponent;
import jp.co.weltalin.android.ybuzzdetection.top.WebFragmentInjector;
import jp.co.weltalin.android.ybuzzdetection.top.WebFragmentListener;
import jp.co.weltalin.android.ybuzzdetection.watch.BaseFragmentComponent;
import jp.co.weltalin.android.ybuzzdetection.watch.PageFragmentComponent;
import jp.co.weltalin.android.ybuzzdetection.watch.ScreenFragmentComponent;
import jp.co.weltalin.android.ybuzzdetection.watch.WatchHomeComponent;

/**
 * The body stays empty: every obligation comes from the implemented interfaces, so adding an
 * interface here forces each concrete subclass to implement its methods too.
 */
public abstract class BaseMultiListener
        implements FragmentComponent,
        DefaultViewModelFactories.FragmentEntryPoint,
        GeneratedComponent,
        NotificationFragmentAware,
        BaseWebFragmentInjector,
        BrowserFragmentBinder,
        FavoriteFragmentBinder,
        RailSearchCallback,
        SearchCallback,
        WebFragmentComponent,
        TopFragmentCallback,
        PopListListener,
        WebFragmentInjector,
        FragmentInjector,
        RailFragmentComponent,
        TopFragmentListener,
        WebFragmentListener,
        ScreenFragmentComponent,
        BaseFragmentComponent,
        PageFragmentComponent,
        WatchHomeComponent{
}
