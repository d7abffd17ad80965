package jp.co.weltalin.android.ybuzzdetection;

import f.a.b.c.d_2;
import f.a.c.a;

import jp.co.weltalin.android.ybuzzdetection.communication.ServiceCallback;
import jp.co.weltalin.android.ybuzzdetection.widget.RailServiceInjector;

/**
 * Empty abstract type; subclasses must implement every listed interface.
 */
public abstract class BaseWidgetHost
        implements d_2,
        a,
        ServiceCallback,
        RailServiceInjector {
}
