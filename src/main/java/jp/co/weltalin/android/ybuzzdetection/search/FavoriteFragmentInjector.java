package jp.co.weltalin.android.ybuzzdetection.search;

import jp.co.weltalin.android.ybuzzdetection.domain.repository.AnalyticsTracker;
import jp.co.weltalin.android.ybuzzdetection.presentation.notification.NotificationDialogCreator;
import jp.co.weltalin.android.ybuzzdetection.presentation.service.NotificationService;

/**
 * Assigns the fragment's package-private fields directly. The fragment uses logger, notificationDialogCreator
 * and settingsChecker without null checks, so these must be called before its handlers run.
 */
public final class FavoriteFragmentInjector {

    public static void setLogger(FavoriteFragment instance, AnalyticsTracker logger) {
        instance.logger = logger;
    }

    public static void setNotificationDialogCreator(FavoriteFragment instance,
            NotificationDialogCreator notificationDialogCreator) {
        instance.notificationDialogCreator = notificationDialogCreator;
    }

    public static void setSettingsChecker(FavoriteFragment instance,
            NotificationService settingsChecker) {
        instance.settingsChecker = settingsChecker;
    }
}
