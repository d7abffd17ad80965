package jp.co.weltalin.android.ybuzzdetection;

import f.a.b.c.c_2;
import f.a.b.d.d.a;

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
 * Abstract and empty: it only merges the listed callback, binder and component interfaces into one
 * type, so each concrete subclass must implement every method they declare. Adding or removing an
 * interface here changes that contract for all subclasses at once.
 */
public abstract class BaseMultiListener
        implements c_2,
        a.b_2,
        f.a.c.a,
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
