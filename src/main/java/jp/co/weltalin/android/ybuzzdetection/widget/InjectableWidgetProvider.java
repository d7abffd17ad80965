/*
 * Injects a widget provider's dependencies before any broadcast is handled. onReceive first calls
 * inject, which asks the Hilt broadcast receiver component for a WidgetProviderInjector and passes
 * this provider to it once.
 */
package jp.co.weltalin.android.ybuzzdetection.widget;

import android.content.Context;
import android.content.Intent;

import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager;
import dagger.hilt.internal.UnsafeCasts;

abstract class InjectableWidgetProvider extends BaseWidgetProvider {
    private volatile boolean injected = false;

    private final Object lock = new Object();

    protected void inject(Context context) {
        // The volatile flag lets later broadcasts skip the lock. The second check inside the lock
        // stops two threads from both injecting.
        if (!injected) {
            synchronized(lock) {
                if(!injected) {
                    WidgetProviderInjector injector = (WidgetProviderInjector) BroadcastReceiverComponentManager.generatedComponent(context);
                    UnsafeCasts.unsafeCast(this);
                    injector.injectProvider((YBuzzDetectionWidget4x1Provider) this);
                    injected = true;
                }
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Injection comes before super.onReceive because that call dispatches to onUpdate and the
        // other callbacks, which may read injected fields.
        inject(context);
        // Call Super, that is AppWidget's receive
        super.onReceive(context, intent);
    }
}
