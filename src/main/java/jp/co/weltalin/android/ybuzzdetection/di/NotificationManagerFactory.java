package jp.co.weltalin.android.ybuzzdetection.di;

import android.app.NotificationManager;
import android.content.Context;

import f.b.b_2;

public final class NotificationManagerFactory implements g.a.a {
    public static NotificationManager provideNotificationManager(Context context) {
        // The Context is forwarded unchanged, and AppModules alone decides how the
        // NotificationManager is obtained from it.
        NotificationManager provideNotificationManager = AppModules.instance.provideNotificationManager(context);
        b_2.c(provideNotificationManager);
        return provideNotificationManager;
    }
}
