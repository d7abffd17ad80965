/*
 * Gives a fragment a Hilt-aware context and runs its field injection once. Both onAttach overloads
 * first build the wrapped context, then call inject(), whose flag stops a second injection when
 * both overloads run for one attach. getContext() hands out that cached wrapper while the fragment
 * has a host, and onGetLayoutInflater wraps the inflater's context so inflated views see it too.
 * inject() casts this to GeneratedComponentManager and GameWebFragment, so the concrete class must
 * be both or a ClassCastException follows.
 */
package jp.co.weltalin.android.ybuzzdetection.top;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

abstract class HiltFragmentBase extends BaseWebFragment {
    /**
     * Created once per instance and kept; onAttach(Activity) compares its activity with the new
     * host.
     */
    private ContextWrapper componentContext;
    /**
     * Set before injecting, so the second onAttach overload in the same attach skips injection.
     */
    private boolean injected = false;

    private void initContext() {
        if (componentContext == null) {
            // Wraps the framework's own context from super, not this class's override, so the
            // wrapper never wraps itself.
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
        }
    }

    @Override
    protected void inject() {
        if (!injected) {
            injected = true;
            UnsafeCasts.unsafeCast(this);
            WebFragmentComponent component = (WebFragmentComponent) ((GeneratedComponentManager<?>) this).generatedComponent();
            UnsafeCasts.unsafeCast(this);
            component.inject((GameWebFragment) this);
        }
    }

    @Override
    public Context getContext() {
        // Without a host, returns null as a detached fragment would, instead of wrapping a null or
        // old context.
        if (super.getContext() == null) {
            return null;
        }
        initContext();
        return componentContext;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initContext();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        // Builds a fresh wrapper on each call around the inflater's context, instead of reusing
        // componentContext.
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(savedInstanceState), this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A retained fragment would still hold the context wrapper of an earlier activity
        Preconditions.checkState(componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity,
                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained.");
        initContext();
        inject();
    }
}
