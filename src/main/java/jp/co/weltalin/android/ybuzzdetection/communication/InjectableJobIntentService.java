/*
 * Builds a Hilt service component once for a JobIntentService and passes the service to it at
 * onCreate, before the base class starts. generatedComponent goes through componentManager, which
 * creates the manager at most once; injectOnce then hands the service to that component's
 * onServiceReady callback.
 */
package jp.co.weltalin.android.ybuzzdetection.communication;

import androidx.core.app.JobIntentService;

import dagger.hilt.android.internal.managers.ServiceComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

abstract class InjectableJobIntentService extends JobIntentService implements GeneratedComponentManager<Object> {
    private volatile ServiceComponentManager componentManagerInstance;
    private final Object componentLock = new Object();
    private boolean injected = false;

    /**
     * Double-checked creation: the volatile field makes the manager visible across threads, and
     * the lock stops two threads from each building one.
     */
    public final ServiceComponentManager componentManager() {
        if (this.componentManagerInstance == null) {
            synchronized (this.componentLock) {
                if (this.componentManagerInstance == null) {
                    this.componentManagerInstance = createComponentManager();
                }
            }
        }
        return this.componentManagerInstance;
    }

    protected ServiceComponentManager createComponentManager() {
        return new ServiceComponentManager(this);
    }

    /**
     * The injected flag turns later calls into no-ops. The component is cast to ServiceCallback
     * and this to YBuzzDetectionRequestService, so only that subclass can be passed on.
     */
    protected void injectOnce() {
        if (!this.injected) {
            this.injected = true;
            ServiceCallback serviceCallback = (ServiceCallback) generatedComponent();
            UnsafeCasts.unsafeCast(this);
            serviceCallback.onServiceReady((YBuzzDetectionRequestService) this);
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public void onCreate() {
        // Runs before super.onCreate, so the component callback has finished before the base class
        // setup.
        injectOnce();
        super.onCreate();
    }
}
