/*
 * Stores a detection result on a browser activity by writing its package-visible detectionResult
 * field directly.
 */
package jp.co.weltalin.android.ybuzzdetection.browser;

import jp.co.weltalin.android.ybuzzdetection.ui.detection.DetectionResult;

public final class BrowserActivityBinder {

    public static void bindDetector(YBuzzDetectionBrowserActivity activity,
            DetectionResult result) {
        activity.detectionResult = result;
    }
}
