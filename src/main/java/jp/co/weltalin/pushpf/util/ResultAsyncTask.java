/*
 * Base AsyncTask that hands its outcome to a ResultCallback in onPostExecute, which AsyncTask runs
 * on the main thread after doInBackground finishes.
 */
package jp.co.weltalin.pushpf.util;

import android.os.AsyncTask;

/**
 * 非同期実行された処理によって結果を操作実行側に通知する機能を提供する。
 * @param <Params> doInBackground()メソッドで利用されるデータ型。
 * @param <Result> onPostExecute()メソッドに渡されるデータ型。
 */
public class ResultAsyncTask<Params, Result> extends AsyncTask<Params, Void, Result> {
    private static final String TAG = ResultAsyncTask.class.getSimpleName();
    protected ResultCallback<Result> callback;
    protected PushException exception = null;

    public ResultAsyncTask(ResultCallback<Result> callback) {
        super();
        this.callback = callback;
    }

    @Override
    protected Result doInBackground(Params... params) {
        return null;
    }

    @Override
    protected void onPostExecute(Result result) {
        // A stored exception wins over any returned value, and the callback then gets null as the
        // result. On success it gets the result with a null exception. A null callback means
        // nobody is notified.
        if(exception != null) {
            Logger.verbose(TAG, "In PostExecute Exception exist.");
            if(callback != null) {
                callback.onResult(null, exception);
            }
        } else {
            if(callback != null) {
                callback.onResult(result, null);
            }
        }
    }
}
