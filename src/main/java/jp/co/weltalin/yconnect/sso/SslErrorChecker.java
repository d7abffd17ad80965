package jp.co.weltalin.yconnect.sso;

import android.webkit.SslErrorHandler;

/**
 * Handles an SSL error of the SDK's web views: the load is cancelled. Returns whether the page may
 * go on loading, which it never may here.
 */
public final class SslErrorChecker {

    private SslErrorChecker() {
    }

    public static boolean handle(SslErrorHandler handler) {
        if (handler != null) {
            handler.cancel();
        }
        return false;
    }
}
