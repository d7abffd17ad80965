/*
 * Broadcast receiver that registers itself on construction for ACTION_RECEIVED_RESPONSE and turns
 * each such broadcast into one ResponseListener callback carrying the status code, requested URL,
 * request group and raw JSON text. Callers pair construction with unregister.
 */
package jp.co.weltalin.android.ybuzzdetection.communication;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

public class ResponseReceiver extends BroadcastReceiver {
  protected ResponseListener listener = null;

  public ResponseReceiver(Context context, ResponseListener listener) {
    this.listener = listener;

    IntentFilter filter = new IntentFilter();
    filter.addAction("jp.co.weltalin.android.ybuzzdetection.ACTION_RECEIVED_RESPONSE");
    try {
      // On API 33 and above the receiver is registered as not exported, so broadcasts from other
      // apps are not delivered to it.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
      } else {
        context.registerReceiver(this, filter);
      }
    } catch (Exception e) {
      // A registration failure is only printed; the object still exists but receives nothing.
      e.printStackTrace();
    }
  }

  public void unregister(Context context) {
    try {
      // Unregistering twice, or without a successful registration, throws; that is caught and
      // printed here.
      context.unregisterReceiver(this);
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  @Override public void onReceive(Context context, Intent intent) {
    String action = null;

    if (intent != null) {
      action = intent.getAction();
    }

    // A null Intent or one without an action is ignored.
    if (TextUtils.isEmpty(action)) {
      return;
    }

    if ("jp.co.weltalin.android.ybuzzdetection.ACTION_RECEIVED_RESPONSE".equals(action)) {
      // A missing status extra reads as 0; missing string extras arrive as null.
      int statusCode = intent.getIntExtra("jp.co.weltalin.android.ybuzzdetection.EXTRA_STATUS_CODE", 0);
      String requestUrl = intent.getStringExtra("jp.co.weltalin.android.ybuzzdetection.EXTRA_REQUESTED_URL");
      String intentGroup = intent.getStringExtra("jp.co.weltalin.android.ybuzzdetection.EXTRA_REQUEST_GROUP");
      String jsonData = intent.getStringExtra("jp.co.weltalin.android.ybuzzdetection.EXTRA_RESPONSE_DATA");
      listener.onResponse(statusCode, requestUrl, intentGroup, jsonData);
    }
  }

  public interface ResponseListener {

    public void onResponse(int statusCode, String requestUrl, String intentGroup, String jsonData);
  }
}
