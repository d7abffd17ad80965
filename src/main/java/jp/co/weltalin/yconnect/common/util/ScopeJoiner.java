package jp.co.weltalin.yconnect.common.util;

import android.text.TextUtils;

/**
 * Joins scope values into the space-separated form of the OAuth scope parameter.
 */
public final class ScopeJoiner {

    private ScopeJoiner() {
    }

    public static String join(String... scopes) {
        return TextUtils.join(" ", scopes);
    }
}
