package jp.co.weltalin.android.ybuzzdetection;

import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponent;

import jp.co.weltalin.android.ybuzzdetection.widget.WidgetProviderInjector;

/**
 * Empty abstract type; subclasses must implement all five listed interfaces.
 */
public abstract class BaseInjectedActivity2
        implements ActivityRetainedComponentManager.ActivityRetainedComponentBuilderEntryPoint,
        ServiceComponentManager.ServiceComponentBuilderEntryPoint,
        GeneratedComponent,
        ApplicationInjector,
        WidgetProviderInjector {
}
