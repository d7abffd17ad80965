/*
 * Listens for the screen turning on or off and passes each change on to a RefreshListener as
 * onActive or onInactive. It registers itself as it is built, and the owner must pass unregister a
 * Context to stop the calls. Failures while registering or unregistering are printed and not
 * thrown.
 */
package jp.co.weltalin.android.ybuzzdetection.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 画面の点灯と消灯をウィジェットに知らせる。コンストラクタで登録し、持ち主が unregister で外す
 */
public class RailWidgetController extends BroadcastReceiver {
    /**
     * Receives the calls; a receiver registered without a handler gets its broadcasts on the main
     * thread.
     */
    private final RefreshListener listener;

    public RailWidgetController(Context context, RefreshListener listener) {
        this.listener = listener;

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // If registration fails, the object still exists but never receives a broadcast.
        try {
            context.registerReceiver(this, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unregister(Context context) {
        try {
            // Unregistering a receiver that is not registered throws; the exception is caught and
            // printed, so calling this twice does not crash.
            context.unregisterReceiver(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent gives a null action, which matches neither branch, so nothing is called;
        // other actions are ignored as well.
        String action = intent != null ? intent.getAction() : null;
        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            listener.onActive();
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            listener.onInactive();
        }
    }

    public interface RefreshListener {
        /** 画面が点いた */
        void onActive();

        /** 画面が消えた */
        void onInactive();
    }
}
