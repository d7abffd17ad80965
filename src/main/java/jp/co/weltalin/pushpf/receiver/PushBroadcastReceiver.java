/*
 * Receives the package-scoped broadcasts, such as the RECEIVE intent built by FcmMessageService,
 * and passes them off for background work. onReceive picks a hook by action string. Each hook
 * passes the same intent unchanged to PushIntentService.enqueue, which routes it to the app's
 * resolved service subclass.
 */
package jp.co.weltalin.pushpf.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import jp.co.weltalin.pushpf.util.Logger;

public class PushBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = PushBroadcastReceiver.class.getSimpleName();

    /**
     * もしオーバーライドして既定のIntentServiceを変更する場合は<br>
     * スーパークラスの同名メソッドの呼び出しを維持してください。
     * @param context 利用中のアプリケーションコンテキスト
     * @param intent 処理対象のIntent
     */
    protected void onPushDismiss(Context context, Intent intent) {
        Logger.verbose(TAG, "onPushDismiss start");
        PushIntentService.enqueue(context, intent);
        Logger.verbose(TAG, "onPushDismiss end");
    }

    /**
     * もしオーバーライドして既定のIntentServiceを変更する場合は<br>
     * スーパークラスの同名メソッドの呼び出しを維持してください。
     * @param context 利用中のアプリケーションコンテキスト
     * @param intent 処理対象のIntent
     */
    protected void onPushReceive(Context context, Intent intent) {
        Logger.verbose(TAG, "onPushReceive start");
        PushIntentService.enqueue(context, intent);
        Logger.verbose(TAG, "onPushReceive end");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.verbose(TAG, "onReceive start");

        String action = intent.getAction();

        // Actions other than RECEIVE and DELETE fall through both branches and are dropped after
        // logging. Because the constant is on the left of equals, a null action also lands there
        // instead of throwing.
        if ("jp.co.weltalin.pushpf.RECEIVE".equals(action)) {
            Logger.verbose(TAG, "push receive intent.");
            onPushReceive(context, intent);
        }
        else if("jp.co.weltalin.pushpf.DELETE".equals(action)) {
            Logger.verbose(TAG, "push delete intent.");
            onPushDismiss(context, intent);
        }

        Logger.verbose(TAG, "onReceive end");
    }
}
