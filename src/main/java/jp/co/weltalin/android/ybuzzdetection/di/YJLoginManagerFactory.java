/*
 * Fetches the YJLoginManager from the AppModules singleton and rejects a null result.
 * LoginSourceFactory takes this manager as one of its arguments.
 */
package jp.co.weltalin.android.ybuzzdetection.di;

import dagger.internal.Preconditions;
import jp.co.weltalin.yconnect.YJLoginManager;

public final class YJLoginManagerFactory {
    public static YJLoginManager provideYJLoginManager() {
        YJLoginManager provideYJLoginManager = AppModules.instance.provideYJLoginManager();
        Preconditions.checkNotNullFromProvides(provideYJLoginManager);
        return provideYJLoginManager;
    }
}
