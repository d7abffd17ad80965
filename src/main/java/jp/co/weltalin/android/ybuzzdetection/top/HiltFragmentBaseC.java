/*
 * Gives a web fragment base manual Hilt injection without holding its own component manager. On
 * attach it builds a component context wrapper from the host context, then runs inject once.
 * inject obtains the component from the concrete subclass, casts it to WebFragmentInjector and
 * passes itself as WebFragment. getContext and the layout inflater return wrappers tied to this
 * fragment.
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

abstract class HiltFragmentBaseC extends BaseWebFragment {

    private ContextWrapper componentContext;

    /**
     * Set before the injector runs. After the first injection, the second onAttach overload or any
     * other call of inject does nothing.
     */
    private boolean injected = false;

    /**
     * Uses super.getContext() because the overridden getContext calls back into this method. The
     * wrapper is built once.
     */
    private void initContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
        }
    }

    // Performs member injection only once.
    @Override
    protected void inject() {
        if (!injected) {
            injected = true;
            UnsafeCasts.unsafeCast(this);
            // The cast requires the concrete subclass to implement GeneratedComponentManager<?>, because this class does
            // not declare it.
            WebFragmentInjector injector = (WebFragmentInjector) ((GeneratedComponentManager<?>) this).generatedComponent();
            UnsafeCasts.unsafeCast(this);
            injector.injectWebFragment((WebFragment) this);
        }
    }

    @Override
    public Context getContext() {
        // Null while detached, otherwise the kept wrapper is returned.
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
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        // Wraps the inflater from super so that inflated views get this fragment's component
        // context.
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(bundle), this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Any wrapper left from an earlier attach must come from this same activity, otherwise the
        // check fails.
        ContextWrapper wrapper = componentContext;
        Preconditions.checkState(
                wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");

        initContext();

        inject();
    }

}
