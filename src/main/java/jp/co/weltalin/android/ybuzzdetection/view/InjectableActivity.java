/*
 * Activity base that builds a dependency component lazily and injects the subclass's fields once a
 * context is available. The constructor registers a context-available listener that calls inject.
 * inject fetches the generated component, casts it to ActivityInjector and passes it this
 * activity. The component manager is created once under a lock and reused by generatedComponent,
 * and the ViewModel factory lookup goes through the same component machinery.
 */
package jp.co.weltalin.android.ybuzzdetection.view;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

import jp.co.weltalin.android.ybuzzdetection.BaseAppCompatLogActivity;

abstract class InjectableActivity extends BaseAppCompatLogActivity implements dagger.hilt.internal.GeneratedComponentManager<Object> {

    private final Object componentLock = new Object();
    private volatile ActivityComponentManager componentManager;

    InjectableActivity() {
        registerInjection();
    }

    /**
     * Guards inject so the activity is injected at most once, even if the listener fires again.
     */
    private boolean injected = false;

    // 依存性の注入はコンテキストが利用可能になった時点で行う
    private void registerInjection() {
        addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    public final ActivityComponentManager getComponentManager() {
        // Double-checked locking: the volatile field makes a manager published by one thread
        // visible to the others, and the second null check inside the lock stops two threads from
        // each creating one.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    protected void inject() {
        if (!injected) {
            injected = true;
            ActivityInjector activityInjector = (ActivityInjector) generatedComponent();
            dagger.hilt.internal.UnsafeCasts.unsafeCast(this);
            // The cast requires the runtime instance to be a YBuzzDetectionPhotoViewerActivity.
            activityInjector.injectActivity((YBuzzDetectionPhotoViewerActivity) this);
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
