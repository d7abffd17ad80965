package jp.co.weltalin.android.ybuzzdetection;

import dagger.hilt.android.internal.managers.b_2;
import dagger.hilt.android.internal.managers.h_2;

import f.a.c.a;

import jp.co.weltalin.android.ybuzzdetection.widget.WidgetProviderInjector;

/**
 * Empty abstract type; subclasses must implement all five listed interfaces.
 */
public abstract class BaseInjectedActivity2
        implements b_2.b_3,
        h_2.a,
        a,
        ApplicationInjector,
        WidgetProviderInjector {
}
