package jp.co.weltalin.yconnect.data.util;

import android.app.KeyguardManager;
import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebView;

/**
 * Device checks and the cookie set-up of the SDK's web views.
 */
public final class SsoDeviceUtil {

    private SsoDeviceUtil() {
    }

    /** Whether the device is locked by a PIN, pattern, password or biometrics. */
    public static boolean isDeviceSecure(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager != null && keyguardManager.isDeviceSecure();
    }

    /** Lets the web view keep cookies, third-party ones too when asked. */
    public static void setupWebView(WebView webView, boolean acceptThirdPartyCookies) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(webView, acceptThirdPartyCookies);
    }

    /** Logs the web views out on this device alone: their cookies are removed. */
    public static void logoutLocally(Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
    }

    /** Keeps the cookies as the logout page left them. */
    public static void finishWebLogout() {
        CookieManager.getInstance().flush();
    }
}
