/*
 * Builds a LoginSource through DataSourceModule from a caller-supplied Context and YJLoginManager.
 * The YJLoginManagerFactory output is the usual source of the second argument.
 */
package jp.co.weltalin.android.ybuzzdetection.di;

import android.content.Context;

import dagger.internal.Preconditions;
import jp.co.weltalin.android.ybuzzdetection.data.source.app.LoginSource;
import jp.co.weltalin.yconnect.YJLoginManager;

public final class LoginSourceFactory {
    public static LoginSource provideLoginSource(Context context, YJLoginManager yjLoginManager) {
        LoginSource provideLoginSource = DataSourceModule.instance.provideLoginSource(context, yjLoginManager);
        Preconditions.checkNotNullFromProvides(provideLoginSource);
        return provideLoginSource;
    }
}
