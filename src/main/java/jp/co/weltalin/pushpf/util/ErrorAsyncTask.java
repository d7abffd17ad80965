/*
 * Base AsyncTask that reports only success or failure: onPostExecute calls onError with the stored
 * exception on failure and with null on success.
 */
package jp.co.weltalin.pushpf.util;

import android.os.AsyncTask;

/**
 * 非同期実行された処理によって結果を操作実行側に通知する機能を提供する。
 * @param <Params> doInBackground()メソッドで利用されるデータ型。
 * @param <Result> onPostExecute()メソッドに渡されるデータ型。<br>
 *                 本クラスでは常にnullが実際には渡されます。
 */
public class ErrorAsyncTask<Params, Result> extends AsyncTask<Params, Void, Result> {
    private static final String TAG = ErrorAsyncTask.class.getSimpleName();
    protected ErrorCallback callback;
    /**
     * Left null unless a subclass assigns it. onPostExecute treats any non-null value as failure,
     * regardless of the result returned.
     */
    protected PushException exception = null;

    public ErrorAsyncTask(ErrorCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    protected Result doInBackground(Params... params) {
        return null;
    }

    @Override
    protected void onPostExecute(Result result) {
        if(exception != null) {
            Logger.verbose(TAG, "In PostExecute Exception exist.");
            if(callback != null) {
                callback.onError(exception);
            }
        } else {
            if(callback != null) {
                callback.onError(null);
            }
        }
    }

}
