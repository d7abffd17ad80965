/*
 * Adapts TrackerListener errors to the older callback: each onError copies the ErrorInfo into a
 * LegacyResult and passes it to onLegacyResult.
 */
package jp.co.weltalin.android.customlog;

import app.sdk.ErrorInfo;
import app.sdk.TrackerListener;

/**
 * 旧式のコールバック
 */
@Deprecated
public abstract class LegacyCallback implements TrackerListener {
    @Deprecated
    public abstract void onLegacyResult(LegacyResult result);
    @Override
    @Deprecated
    public void onError(ErrorInfo result) {
        onLegacyResult(LegacyResult.fromLibraryResult(result));
    }
}
