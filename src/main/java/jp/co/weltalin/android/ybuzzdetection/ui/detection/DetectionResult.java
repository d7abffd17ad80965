package jp.co.weltalin.android.ybuzzdetection.ui.detection;

import android.content.Intent;
import android.provider.Settings;

/**
 * 端末の設定画面で、このアプリの通知設定を開くインテントを作る
 */
public final class DetectionResult {

    /**
     * @param flags インテントに加えるフラグ
     * @return このアプリの通知設定を開くインテント
     */
    public Intent createIntent(int flags) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, "jp.co.weltalin.android.ybuzzdetection");
        intent.addFlags(flags);
        return intent;
    }
}
