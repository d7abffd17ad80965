/*
 * Abstract class with no members of its own that joins two Hilt entry-point interfaces,
 * GeneratedComponent, and the app's ApplicationInjector and WidgetProviderInjector, so a concrete
 * subclass must implement all their methods.
 */
package jp.co.weltalin.android.ybuzzdetection;

import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponent;

import jp.co.weltalin.android.ybuzzdetection.widget.WidgetProviderInjector;

public abstract class BaseInjectedActivity2
        implements HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
        ServiceComponentManager.ServiceComponentBuilderEntryPoint,
        GeneratedComponent,
        ApplicationInjector,
        WidgetProviderInjector {
}
