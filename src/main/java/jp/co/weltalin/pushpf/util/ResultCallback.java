package jp.co.weltalin.pushpf.util;

/**
 * 非同期処理を行うPush SDKで使用するコールバックインターフェース。
 * Push操作の成功時に結果を取得するする場合に使用される。
 *
 * @see SubscriptionClient
 */
public interface ResultCallback<T> {
    /**
     * Push操作が終了した際の結果を引数に提供します。
     * @param t 処理の結果
     * @param e 処理に失敗した場合は例外が渡されます。
     */
    void onResult(T t, PushException e);
}
