package stubs;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import jp.co.weltalin.android.ybuzzdetection.YBuzzDetectionApplication;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stand-in for the order in which the Android host makes an app's receivers: a device makes a
 * manifest receiver for the broadcast that reaches it, after Application.onCreate; Robolectric
 * makes each one while it sets the app up, before onCreate, and runs the tests of one part on a
 * plain Application. The widgets read YBuzzDetectionApplication.getInstance() when their classes
 * load, so here it answers the app under test from the start, or in a test of one part the app's
 * own Application class over that test's context (its onCreate not run). Registered for every
 * run in robolectric.properties.
 */
@Implements(YBuzzDetectionApplication.class)
public class EarlyReceivers extends ShadowApplication {
    private static Application testApp;
    private static YBuzzDetectionApplication overTestApp;

    @Implementation
    protected static synchronized YBuzzDetectionApplication getInstance() {
        Application app = RuntimeEnvironment.application;
        if (app instanceof YBuzzDetectionApplication) {
            return (YBuzzDetectionApplication) app;
        }
        if (testApp != app) {
            testApp = app;
            overTestApp = new YBuzzDetectionApplication();
            ReflectionHelpers.callInstanceMethod(ContextWrapper.class, overTestApp, "attachBaseContext",
                    ClassParameter.from(Context.class, app.getBaseContext()));
        }
        return overTestApp;
    }
}
