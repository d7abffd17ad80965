/*
 * Checks whether the system allows notifications and asks for the permission through a launcher
 * the caller supplies.
 */
package jp.co.weltalin.android.ybuzzdetection.presentation.service;

import androidx.activity.result.ActivityResultLauncher;

public interface NotificationService {

    /**
     * 端末の設定で通知が許可されているかどうか
     */
    boolean isSystemEnabled();

    /**
     * 通知が許可されていなければ権限を求めます
     */
    void requestPermission(ActivityResultLauncher<String> launcher);
}
