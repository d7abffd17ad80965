package jp.co.weltalin.android.ybuzzdetection.view;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.a;

import jp.co.weltalin.android.ybuzzdetection.BaseAppCompatLogActivity;

/**
 * Base activity that creates its Hilt component on first use and injects once a context is
 * available.
 */
abstract class InjectableActivity extends BaseAppCompatLogActivity implements f.a.c.c_2 {

    private final Object componentLock = new Object();
    private volatile a componentManager;

    InjectableActivity() {
        registerInjection();
    }

    private boolean injected = false;

    // 依存性の注入はコンテキストが利用可能になった時点で行う
    private void registerInjection() {
        x0(new androidx.activity.d.b_2() {
            @Override
            public void a(Context context) {
                inject();
            }
        });
    }

    /**
     * Double-checked locking. The volatile field makes the created manager visible to other
     * threads.
     */
    public final a getComponentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected a createComponentManager() {
        return new a(this);
    }

    /**
     * The injected flag limits injection to once. The cast means only
     * YBuzzDetectionPhotoViewerActivity can extend this class; any other subclass throws
     * ClassCastException.
     */
    protected void inject() {
        if (!injected) {
            injected = true;
            ActivityInjector activityInjector = (ActivityInjector) o();
            f.a.c.e_2.a(this);
            activityInjector.injectActivity((YBuzzDetectionPhotoViewerActivity) this);
        }
    }

    @Override
    public final Object o() {
        return getComponentManager().o();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return f.a.b.d.d.a.a(this, super.getDefaultViewModelProviderFactory());
    }
}
