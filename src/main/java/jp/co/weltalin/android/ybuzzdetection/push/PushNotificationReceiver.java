/*
 * Receives push broadcasts through the platform's PushBroadcastReceiver, passing receive and
 * dismiss straight to the base class with no app-specific handling.
 */
package jp.co.weltalin.android.ybuzzdetection.push;

import android.content.Context;
import android.content.Intent;

import jp.co.weltalin.pushpf.receiver.PushBroadcastReceiver;

/**
 * Webプッシュプラットフォームの通知用のレシーバ
 */
public class PushNotificationReceiver extends PushBroadcastReceiver {
    @Override
    protected void onPushReceive(Context context, Intent intent) {
        super.onPushReceive(context, intent);
    }

    @Override
    protected void onPushDismiss(Context context, Intent intent) {
        super.onPushDismiss(context, intent);
    }
}
