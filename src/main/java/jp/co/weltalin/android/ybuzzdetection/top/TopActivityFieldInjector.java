package jp.co.weltalin.android.ybuzzdetection.top;

import e.a.c.e_2;

import jp.co.weltalin.android.ybuzzdetection.model.RailConverterDataConverter;
import jp.co.weltalin.android.ybuzzdetection.presentation.detection.DetectionResult;
import jp.co.weltalin.android.ybuzzdetection.presentation.service.NotificationService;

/**
 * Static setters for TopActivity's fields. Field names differ from the types assigned to them, so
 * check the parameter type rather than the name. Arguments are stored as given, null included.
 */
public final class TopActivityFieldInjector {
    public static void injectDialogPrefs(TopActivity topActivity, NotificationService notificationService) {
        topActivity.dialogPrefs = notificationService;
    }

    public static void injectRailFavoriteStore(TopActivity topActivity, RailConverterDataConverter railConverterDataConverter) {
        topActivity.railFavoriteStore = railConverterDataConverter;
    }

    public static void injectIntentFactory(TopActivity topActivity, DetectionResult detectionResult) {
        topActivity.intentFactory = detectionResult;
    }

    public static void injectShortcutTracker(TopActivity topActivity, e_2 shortcutTracker) {
        topActivity.shortcutTracker = shortcutTracker;
    }
}
