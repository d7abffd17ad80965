/*
 * Static setters that fill the fragment's package-private logSender and dialogFactory fields from
 * outside the class. Set logSender before the fragment's onCreate, because onCreate sends the
 * launch log through it.
 */
package jp.co.weltalin.android.ybuzzdetection.browser;

import jp.co.weltalin.android.ybuzzdetection.domain.repository.AnalyticsTracker;
import jp.co.weltalin.android.ybuzzdetection.presentation.image.ImageDownloadAlertDialogCreator;

public final class BrowserFragmentInjector {
    public static void setLogSender(YBuzzDetectionBrowserFragment fragment, AnalyticsTracker logSender) {
        fragment.logSender = logSender;
    }

    public static void setDialogFactory(YBuzzDetectionBrowserFragment fragment, ImageDownloadAlertDialogCreator dialogFactory) {
        fragment.dialogFactory = dialogFactory;
    }
}
