/*
 * Application base that owns the app-wide generated component. Its component manager builds a
 * DaggerAppComponent through a supplier, and onCreate takes that component, casts it to
 * ApplicationInjector and injects the application before calling super.onCreate.
 */
package jp.co.weltalin.android.ybuzzdetection;

import android.app.Application;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;

import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

abstract class TopicActionLogger extends Application implements GeneratedComponentManager<Object> {

    /**
     * The supplier builds the component with an ApplicationContextModule that wraps this
     * application; the manager calls it on first request and reuses the result afterwards.
     */
    private final ApplicationComponentManager componentManager =
            new ApplicationComponentManager(new ComponentSupplier() {
                @Override
                public Object get() {
                    DaggerAppComponent.Builder builder = DaggerAppComponent.builder();
                    builder.applicationContextModule(new ApplicationContextModule(TopicActionLogger.this));
                    return builder.build();
                }
            });

    public final ApplicationComponentManager getComponentManager() {
        return componentManager;
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public void onCreate() {
        // The subclass must be a YBuzzDetectionApplication or the cast below throws
        // ClassCastException; injection comes before super.onCreate, so fields are set before the
        // rest of onCreate runs.
        ApplicationInjector injector = (ApplicationInjector) generatedComponent();
        UnsafeCasts.unsafeCast(this);
        injector.inject((YBuzzDetectionApplication) this);
        super.onCreate();
    }
}
