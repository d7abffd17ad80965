/*
 * Gets a NotificationManager from AppModules using the given Context. The Dagger check throws a
 * NullPointerException if the module returns null instead of passing it on.
 */
package jp.co.weltalin.android.ybuzzdetection.di;

import android.app.NotificationManager;
import android.content.Context;

import dagger.internal.Preconditions;

public final class NotificationManagerFactory {
    public static NotificationManager provideNotificationManager(Context context) {
        NotificationManager provideNotificationManager = AppModules.instance.provideNotificationManager(context);
        Preconditions.checkNotNullFromProvides(provideNotificationManager);
        return provideNotificationManager;
    }
}
