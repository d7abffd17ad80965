/*
 * Base class for the app widget providers, with two helpers. One asks the power service, through
 * AppUtils.isScreenOn, whether the screen is interactive. The other hands a page id to the
 * analytics tracker on the main thread.
 */
package jp.co.weltalin.android.ybuzzdetection.widget;

import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import jp.co.weltalin.android.ybuzzdetection.domain.repository.AnalyticsTracker;
import jp.co.weltalin.android.ybuzzdetection.module.legacy.LegacyRepositoryModule;
import jp.co.weltalin.android.ybuzzdetection.util.AppUtils;

public class BaseWidgetProvider extends AppWidgetProvider {
    protected enum LoadState {
        LOADING, ERROR, LOADED, IMAGE_LOADING
    }

    protected static boolean isScreenInteractive(Context context) {
        PowerManager manager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return AppUtils.isScreenOn(manager);
    }

    /**
     * Post on main thread
     * @param context
     * @param key
     */
    protected static void postOnMainThread(Context context, String key) {
        final AnalyticsTracker analytics = LegacyRepositoryModule.INSTANCE.provideCustomLogSenderRepository(context);
        // The tracker is fetched on the calling thread, but setPageId runs later on the main
        // looper. The method can therefore return before the id is set.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                analytics.setPageId(key);
            }
        });
    }
}
