/*
 * Gives the rail list service its dependencies when the service is created. onCreate calls inject
 * before the framework's own onCreate. inject asks a lazily built Hilt service component manager
 * for its component, casts it to RailServiceInjector and passes the service to it.
 */
package jp.co.weltalin.android.ybuzzdetection.widget;

import android.widget.RemoteViewsService;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

abstract class WidgetServiceBase extends RemoteViewsService implements GeneratedComponentManager<Object> {
    private volatile ServiceComponentManager componentManager;

    private final Object componentLock = new Object();

    public final ServiceComponentManager getComponentManager() {
        // The volatile field with a second check under the lock builds the manager only once, even
        // when two threads ask at the same time.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected ServiceComponentManager createComponentManager() {
        return new ServiceComponentManager(this);
    }

    protected void inject() {
        if (!injected) {
            // The flag is raised before the component is asked, so any later call skips injection.
            // This check takes no lock.
            injected = true;
            RailServiceInjector injector = (RailServiceInjector) generatedComponent();
            UnsafeCasts.unsafeCast(this);
            injector.injectService((YBuzzDetectionWidgetRailListService) this);
        }
    }

    private boolean injected = false;

    @Override
    public final Object generatedComponent() {
        return this.getComponentManager().generatedComponent();
    }

    @Override
    public void onCreate() {
        // Fields are filled before super.onCreate, and so before any views factory created by the
        // service can read them.
        inject();
        // Call Super, that is Service create
        super.onCreate();
    }
}
