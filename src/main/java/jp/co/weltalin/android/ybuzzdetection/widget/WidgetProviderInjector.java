/*
 * Contract through which InjectableWidgetProvider passes a 4x1 provider for field injection.
 */
package jp.co.weltalin.android.ybuzzdetection.widget;

public interface WidgetProviderInjector {
    void injectProvider(YBuzzDetectionWidget4x1Provider provider);
}
