package jp.co.weltalin.android.ybuzzdetection.di;

import f.b.b_2;
import jp.co.weltalin.android.ybuzzdetection.data.source.app.BrowserSource;

public final class BrowserSourceFactory implements g.a.a {
    public static BrowserSource provideBrowserSource() {
        // Each call yields a new BrowserSource, since DataSourceModule builds one without caching.
        BrowserSource provideBrowserSource = DataSourceModule.instance.provideBrowserSource();
        b_2.c(provideBrowserSource);
        return provideBrowserSource;
    }
}
