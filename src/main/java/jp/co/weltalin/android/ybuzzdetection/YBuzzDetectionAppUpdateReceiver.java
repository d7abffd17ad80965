/*
 * A broadcast receiver that checks for the package-replaced action and returns without further
 * work for that action or any other.
 */
package jp.co.weltalin.android.ybuzzdetection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * アプリのアップデートに伴って呼び出される
 */
public final class YBuzzDetectionAppUpdateReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (!TextUtils.equals(intent.getAction(), Intent.ACTION_MY_PACKAGE_REPLACED)) {
			return;
		}
	}
}
