/*
 * Runs each submitted Runnable on the Android main thread by posting it to a Handler bound to the
 * main Looper, returning without waiting for it to run.
 */
package jp.co.weltalin.android.ybuzzdetection.communication;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Retrofit のコールバックをメインスレッドで実行します
 */
public final class MainThreadExecutor implements Executor {
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(Runnable command) {
        handler.post(command);
    }
}
