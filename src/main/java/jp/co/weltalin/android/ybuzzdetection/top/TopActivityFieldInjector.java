/*
 * Static setters that each assign one package-private field of a TopActivity, with no checks;
 * sharing the package is what gives them access. Three method names differ from the field they
 * write: injectRailFavoriteStore sets railDataConverter, injectIntentFactory sets intentFactory,
 * and injectShortcutTracker sets appConfig.
 */
package jp.co.weltalin.android.ybuzzdetection.top;

import com.google.gson.Gson;

import jp.co.weltalin.android.ybuzzdetection.model.RailConverterDataConverter;
import jp.co.weltalin.android.ybuzzdetection.presentation.service.NotificationService;
import jp.co.weltalin.android.ybuzzdetection.ui.detection.DetectionResult;

public final class TopActivityFieldInjector {
    public static void injectDialogPrefs(TopActivity topActivity, NotificationService notificationService) {
        topActivity.dialogPrefs = notificationService;
    }

    public static void injectRailFavoriteStore(TopActivity topActivity, RailConverterDataConverter railConverterDataConverter) {
        topActivity.railDataConverter = railConverterDataConverter;
    }

    public static void injectIntentFactory(TopActivity topActivity, DetectionResult detectionResult) {
        topActivity.intentFactory = detectionResult;
    }

    public static void injectShortcutTracker(TopActivity topActivity, Gson shortcutTracker) {
        topActivity.appConfig = shortcutTracker;
    }
}
