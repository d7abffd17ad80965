/*
 * Builds the intent that opens this app's details page in system settings.
 */
package jp.co.weltalin.android.ybuzzdetection.ui.detection;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 端末の設定画面で、このアプリのページ（権限と通知の設定）を開くインテントを作る
 */
public final class DetectionResult {

    /**
     * @param flags インテントに加えるフラグ
     * @return このアプリの設定ページを開くインテント
     */
    public Intent createIntent(int flags) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", "jp.co.weltalin.android.ybuzzdetection", null));
        // addFlags adds to the intent's flags instead of replacing them; NotificationDialogCreator
        // passes FLAG_ACTIVITY_NEW_TASK when it starts the intent from a dialog.
        intent.addFlags(flags);
        return intent;
    }
}
