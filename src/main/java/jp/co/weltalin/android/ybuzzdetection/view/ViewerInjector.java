/*
 * Static setters that place an AnalyticsTracker and an ImageDownloadAlertDialogCreator into the
 * photo viewer activity by writing its fields directly. For this to work, those fields must stay
 * non-private and in this package.
 */
package jp.co.weltalin.android.ybuzzdetection.view;

import jp.co.weltalin.android.ybuzzdetection.domain.repository.AnalyticsTracker;
import jp.co.weltalin.android.ybuzzdetection.presentation.image.ImageDownloadAlertDialogCreator;

public final class ViewerInjector {
    public static void injectAnalytics(YBuzzDetectionPhotoViewerActivity instance, AnalyticsTracker analyticsTracker) {
        instance.analytics = analyticsTracker;
    }

    public static void injectActionDialog(YBuzzDetectionPhotoViewerActivity instance, ImageDownloadAlertDialogCreator actionDialog) {
        instance.actionDialog = actionDialog;
    }
}
