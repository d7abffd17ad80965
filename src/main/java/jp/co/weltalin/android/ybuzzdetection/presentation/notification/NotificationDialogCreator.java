package jp.co.weltalin.android.ybuzzdetection.presentation.notification;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import jp.co.weltalin.android.ybuzzdetection.R;
import jp.co.weltalin.android.ybuzzdetection.ui.detection.DetectionResult;

/**
 * Shows the dialog for refused notifications: its button opens the app's system settings page.
 */
public class NotificationDialogCreator {
    private final Activity activity;
    private final DetectionResult detectionResult;

    public NotificationDialogCreator(Activity activity, DetectionResult detectionResult) {
        this.activity = activity;
        this.detectionResult = detectionResult;
    }

    public void create() {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.notification_denied_title)
                .setMessage(R.string.notification_denied_message)
                .setPositiveButton(R.string.tool_settings, (dialog, which) ->
                        activity.startActivity(detectionResult.createIntent(Intent.FLAG_ACTIVITY_NEW_TASK)))
                .setNegativeButton(R.string.common_cancel, null)
                .show();
    }
}
