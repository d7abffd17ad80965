/*
 * Callback that DeferredActivity invokes when a deferred link flow ends as cancelled.
 */
package jp.co.weltalin.approach;

public interface CancelListener {
    void onCancel();
}
