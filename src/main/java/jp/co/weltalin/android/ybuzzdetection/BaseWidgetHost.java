/*
 * Abstract, empty class joining Hilt's ServiceComponent with the app's ServiceCallback and
 * RailServiceInjector, leaving all their methods to a concrete subclass.
 */
package jp.co.weltalin.android.ybuzzdetection;

import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.internal.GeneratedComponent;

import jp.co.weltalin.android.ybuzzdetection.communication.ServiceCallback;
import jp.co.weltalin.android.ybuzzdetection.widget.RailServiceInjector;

public abstract class BaseWidgetHost
        implements ServiceComponent,
        GeneratedComponent,
        ServiceCallback,
        RailServiceInjector {
}
