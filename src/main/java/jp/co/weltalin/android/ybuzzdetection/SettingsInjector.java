/*
 * Static helpers that set a SettingsActivity's logger, notification dialog creator and
 * notification service fields directly. Each field has its own call, so callers can supply any of
 * them separately.
 */
package jp.co.weltalin.android.ybuzzdetection;

import jp.co.weltalin.android.ybuzzdetection.domain.repository.AnalyticsTracker;
import jp.co.weltalin.android.ybuzzdetection.presentation.notification.NotificationDialogCreator;
import jp.co.weltalin.android.ybuzzdetection.presentation.service.NotificationService;

public final class SettingsInjector {

    /**
     * アクティビティに {@link AnalyticsTracker} を埋め込みます。
     */
    public static void injectLogger(SettingsActivity activity, AnalyticsTracker logger) {
        activity.customLogRepository = logger;
    }

    public static void injectFavoriteLogger(SettingsActivity activity,
                                            NotificationDialogCreator favoriteLogger) {
        activity.notificationDialogCreator = favoriteLogger;
    }

    public static void injectDisplayLogger(SettingsActivity activity,
                                           NotificationService displayLogger) {
        activity.notificationService = displayLogger;
    }
}
