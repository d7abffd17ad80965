package jp.co.weltalin.pushpf.util;

/**
 * 非同期処理を行うPush SDKで使用するコールバックインターフェース。
 * Push操作の失敗時に通知を受け取る場合に使用される。
 *
 * @see SubscriptionClient
 */
public interface ErrorCallback {
    /**
     * @param e 処理に失敗した場合は例外、それ以外はnullが渡される。
     */
    void onError(PushException e);
}
