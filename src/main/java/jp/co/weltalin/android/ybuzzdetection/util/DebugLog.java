package jp.co.weltalin.android.ybuzzdetection.util;

import android.util.Log;

/**
 * ログ出力ユーティリティ
 */
public class DebugLog {

    /**
     * verboseログ出力用
     * 内部で[ファイル名:行数]を属性に追加する
     */
    public static void logVerbose(String message)
    {
        if (!isLoggable()) {
            return;
        }
        printLog(Log.VERBOSE, "yahoo", message);
    }

    /**
     * ログ出力
     * （内部でファイル名・行数を属性に加える）
     * @param priority Log.<logLevel>
     * @param tag タグ
     * @param message メッセージ
     */
    private static void printLog(int priority, String tag, String message)
    {
        // The exception exists only for its stack trace; index 2 is the caller only while printLog
        // is called straight from a public log method.
        Throwable thr = new Exception();
        StackTraceElement[] stackTrace = thr.getStackTrace();
        // [0]: printLog, [1]: logVerbose, [2]: 呼び出し元
        StackTraceElement elm = stackTrace[2];

        // This holds the source file name, not a class name.
        String className = elm.getFileName();

        String fmt = "[" + className + ":" + elm.getLineNumber() + "] " + message;

        Log.println(priority, tag, fmt);
    }

    /**
     * ログ出力判定
     * @return true: ログ出力する、false: ログ出力しない
     */
    private static boolean isLoggable()
    {
        return false;
    }
}
