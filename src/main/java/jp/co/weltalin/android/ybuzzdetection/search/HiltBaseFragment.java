/*
 * Base fragment that wires Hilt injection into BaseRefreshFragment. On attach, it wraps the host
 * context with FragmentComponentManager and then, once per instance, binds the fragment as a
 * RailSearchFragment through the RailSearchCallback obtained from the component. getContext and
 * the layout inflater hand out wrapped contexts, so views and lookups resolve through the
 * fragment's component. The component manager is built lazily with double-checked locking, and the
 * default ViewModel factory is routed through Hilt's fragment factory. Subclasses must be
 * RailSearchFragment instances, or the cast in inject fails.
 */
package jp.co.weltalin.android.ybuzzdetection.search;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import jp.co.weltalin.android.ybuzzdetection.BaseRefreshFragment;

abstract class HiltBaseFragment extends BaseRefreshFragment implements GeneratedComponentManager {

    /**
     * Volatile so the unlocked first read in getComponentManager sees a fully built manager.
     */
    private volatile FragmentComponentManager componentManager;
    private final Object lock = new Object();

    @Nullable
    private ContextWrapper contextWrapper;

    /**
     * Guards inject so binding happens only once, even though both onAttach overloads call it.
     */
    private boolean injected = false;

    private void ensureContextWrapper() {
        // Built once and reused; later attaches keep this first wrapper, which onAttach(Activity)
        // checks against the new activity.
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(
                    super.getContext(), this);
        }
    }

    @Override
    public Context getContext() {
        // Returns null whenever the fragment is not attached to a host; otherwise the saved
        // wrapper is returned.
        if (super.getContext() == null) {
            return null;
        }
        ensureContextWrapper();
        return contextWrapper;
    }

    @NonNull
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @CallSuper
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        inject();
    }

    @NonNull
    @Override
    public LayoutInflater onGetLayoutInflater(@NonNull Bundle savedInstanceState) {
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(savedInstanceState), this));
    }

    public final FragmentComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (lock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    @CallSuper
    protected void inject() {
        if (!injected) {
            injected = true;
            // The component is cast to RailSearchCallback, and a ClassCastException follows if it
            // does not implement that type.
            RailSearchCallback callback = (RailSearchCallback) generatedComponent();
            UnsafeCasts.unsafeCast(this);
            callback.bindFragment((RailSearchFragment) this);
        }
    }

    @CallSuper
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Passes when no wrapper exists yet or the wrapper already belongs to this activity; a
        // re-attach to another activity fails here because the cached wrapper points at the old
        // one.
        Preconditions.checkState(
                contextWrapper == null
                        || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be"
                        + " retained.");
        ensureContextWrapper();
        inject();
    }
}
