/*
 * Returns a new BrowserSource made by the DataSourceModule singleton. The Dagger non-null check
 * makes a null from the module fail at once with a NullPointerException, not later.
 */
package jp.co.weltalin.android.ybuzzdetection.di;

import dagger.internal.Preconditions;
import jp.co.weltalin.android.ybuzzdetection.data.source.app.BrowserSource;

public final class BrowserSourceFactory {
    public static BrowserSource provideBrowserSource() {
        BrowserSource provideBrowserSource = DataSourceModule.instance.provideBrowserSource();
        Preconditions.checkNotNullFromProvides(provideBrowserSource);
        return provideBrowserSource;
    }
}
