/*
 * Builds LoginSource instances for dependency injection. create only wraps the two providers;
 * get() resolves a Context and a YJLoginManager from them and hands both to newInstance.
 */
package jp.co.weltalin.android.ybuzzdetection.data.source.app;

import android.content.Context;

import javax.inject.Provider;

import jp.co.weltalin.yconnect.YJLoginManager;

public final class LoginSource_Factory implements Provider<LoginSource> {
  private final Provider<Context> contextProvider;

  private final Provider<YJLoginManager> yjLoginManagerProvider;

  public LoginSource_Factory(Provider<Context> contextProvider,
      Provider<YJLoginManager> yjLoginManagerProvider) {
    this.contextProvider = contextProvider;
    this.yjLoginManagerProvider = yjLoginManagerProvider;
  }

  @Override
  public LoginSource get() {
    // Both providers are resolved again on each call, so whether instances are shared depends on
    // how those providers are scoped.
    return newInstance(contextProvider.get(), yjLoginManagerProvider.get());
  }

  public static LoginSource_Factory create(Provider<Context> contextProvider,
      Provider<YJLoginManager> yjLoginManagerProvider) {
    return new LoginSource_Factory(contextProvider, yjLoginManagerProvider);
  }

  public static LoginSource newInstance(Context context, YJLoginManager yjLoginManager) {
    return new LoginSource(context, yjLoginManager);
  }
}
