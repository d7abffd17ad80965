package jp.co.weltalin.android.ybuzzdetection;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;

/**
 * Robolectric makes every receiver that the manifest declares while it sets the app up, before
 * Application.onCreate, where Android makes a receiver only for a broadcast, after onCreate. The
 * widgets read the app through getInstance() when their classes load, so here it answers the app
 * under test from the start (registered for every test in robolectric.properties).
 */
@Implements(YBuzzDetectionApplication.class)
public class AppInstanceShadow extends ShadowApplication {
    @Implementation
    protected static YBuzzDetectionApplication getInstance() {
        return (YBuzzDetectionApplication) RuntimeEnvironment.application;
    }
}
