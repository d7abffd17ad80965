/*
 * Receives the outcome of one background check: the matching update, or an UpdateException.
 */
package jp.co.weltalin.android.forceupdate;

import jp.co.weltalin.android.forceupdate.exception.UpdateException;
import jp.co.weltalin.android.forceupdate.vo.UpdateInfo;

public interface UpdateCallback {
    void onSuccess(UpdateInfo info);

    void onFailure(UpdateException exception);
}
