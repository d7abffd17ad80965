/*
 * Writes the SDK's warnings and errors to logcat under the same tag as CustomLogger's console
 * output.
 */
package jp.co.weltalin.android.customlog;

import android.util.Log;

/**
 * SDK内部の警告とエラーの出力
 */
class DebugLog {
    private static final String TAG = "CustomLogger";

    static void warn(String message) {
        Log.w(TAG, message);
    }

    static void error(String message, Exception e) {
        Log.e(TAG, message, e);
    }
}
