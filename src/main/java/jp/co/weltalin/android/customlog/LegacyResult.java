/*
 * ErrorInfo subtype for the older callback; fromLibraryResult copies code, sub-code and message
 * from a library result into a new instance, which starts with code 0 and an empty message.
 */
package jp.co.weltalin.android.customlog;

import app.sdk.ErrorInfo;

/**
 * 旧形式のコールバックから発行される処理結果
 */
@Deprecated
public class LegacyResult extends ErrorInfo {
    @Deprecated
    public LegacyResult() {
        super(0, "");
    }

    @Deprecated
    static LegacyResult fromLibraryResult(ErrorInfo result) {
        LegacyResult r = new LegacyResult();
        r.setCode(result.getCode());
        r.setMessage(result.getMessage());
        r.setSubCode(result.getSubCode());
        return r;
    }
}
