/*
 * Performs dependency injection on this activity once, when its context first becomes available.
 * The constructor registers a context listener that calls inject. inject obtains the activity
 * component through a lazily created, lock-guarded component manager and injects the instance as a
 * BaseLogActivity. The same manager backs generatedComponent, and the default view-model factory
 * is routed through Hilt.
 */
package jp.co.weltalin.android.ybuzzdetection;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

abstract class BaseInjectActivity extends AppCompatActivity implements GeneratedComponentManager<Object> {
    /**
     * Volatile so the double-checked creation in getComponentManager hands other threads a fully
     * built manager.
     */
    private volatile ActivityComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    private boolean injected = false;

    BaseInjectActivity() {
        registerContextListener();
    }

    private void registerContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    /**
     * Returns the activity component manager, creating it on first use.
     */
    public final ActivityComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                // Checked again under the lock so two threads that both pass the first check still
                // create only one manager.
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Creates the ActivityComponentManager.
     */
    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    /**
     * Injects this activity once, when its context becomes available.
     */
    protected void inject() {
        // Makes repeated context callbacks harmless; the flag is set before injecting.
        if (!injected) {
            injected = true;
            // Hilt Injection.
            ActivityComponent activityComponent = (ActivityComponent) this.generatedComponent();
            UnsafeCasts.unsafeCast(this);
            // Any subclass must be a BaseLogActivity, or this cast throws ClassCastException
            // during injection.
            BaseLogActivity activity = (BaseLogActivity) this;
            activityComponent.injectBaseLogActivity(activity); // Actual Injection.
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
