/*
 * Builds the notifications-off dialog and shows it inside create, so the caller must not show the
 * returned dialog again.
 */
package jp.co.weltalin.android.ybuzzdetection.presentation.notification;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import jp.co.weltalin.android.ybuzzdetection.R;
import jp.co.weltalin.android.ybuzzdetection.ui.detection.DetectionResult;

/**
 * 端末の通知がオフのときのダイアログ。通知設定を開くか、閉じるかを選ぶ
 */
public final class NotificationDialogCreator {
    private final Activity activity;
    private final DetectionResult detectionResult;

    public NotificationDialogCreator(Activity activity, DetectionResult detectionResult) {
        this.activity = activity;
        this.detectionResult = detectionResult;
    }

    /**
     * ダイアログを作って表示する
     */
    public AlertDialog create() {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.notification_off_dialog_title)
                .setMessage(R.string.notification_off_dialog_message)
                .setPositiveButton(R.string.notification_off_dialog_open, (d, which) ->
                        activity.startActivity(detectionResult.createIntent(Intent.FLAG_ACTIVITY_NEW_TASK)))
                .setNegativeButton(R.string.common_cancel, null)
                .create();
        dialog.show();
        return dialog;
    }
}
