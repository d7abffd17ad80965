package jp.co.weltalin.android.ybuzzdetection.ui.detection;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import jp.co.weltalin.android.ybuzzdetection.YBuzzDetectionApplication;

/**
 * Makes the intent that opens this app's page in the system settings, where the user grants the
 * permissions (microphone, notifications) that were refused.
 */
public class DetectionResult {

    public Intent createIntent(int flags) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", YBuzzDetectionApplication.getInstance().getPackageName(), null));
        intent.addFlags(flags);
        return intent;
    }
}
