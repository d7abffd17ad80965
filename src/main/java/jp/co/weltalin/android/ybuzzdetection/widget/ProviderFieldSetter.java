/*
 * Assigns the analytics tracker to a 4x1 provider's package-visible analytics field from outside
 * that provider's own code.
 */
package jp.co.weltalin.android.ybuzzdetection.widget;

import jp.co.weltalin.android.ybuzzdetection.domain.repository.AnalyticsTracker;

public final class ProviderFieldSetter {
    public static void setController(YBuzzDetectionWidget4x1Provider yBuzzDetectionWidget4x1Provider, AnalyticsTracker yBuzzDetectionWidget4x1Controller) {
        yBuzzDetectionWidget4x1Provider.analytics = yBuzzDetectionWidget4x1Controller;
    }
}
