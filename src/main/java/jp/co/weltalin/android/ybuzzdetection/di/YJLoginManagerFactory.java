package jp.co.weltalin.android.ybuzzdetection.di;

import f.b.b_2;
import jp.co.weltalin.yconnect.YJLoginManager;

public final class YJLoginManagerFactory implements g.a.a {
    public static YJLoginManager provideYJLoginManager() {
        // Takes no arguments, so AppModules alone decides which YJLoginManager is returned.
        YJLoginManager provideYJLoginManager = AppModules.instance.provideYJLoginManager();
        b_2.c(provideYJLoginManager);
        return provideYJLoginManager;
    }
}
