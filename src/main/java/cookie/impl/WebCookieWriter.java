/*
 * Writes and removes cookies in the WebView cookie store through CookieManager, turning cookie
 * acceptance on before each write. Any exception from CookieManager is logged and swallowed, so
 * callers get no sign of failure.
 */
package cookie.impl;

import android.util.Log;
import android.webkit.CookieManager;

import app.acookie.domain.CookieWriter;

public final class WebCookieWriter implements CookieWriter {
    @Override
    public void removeCookie(String url, String name, String domain, String path) {
        // An empty value with a past expiry date removes the cookie
        StringBuilder sb = new StringBuilder();
        // The removal must carry the same domain and path the cookie was set with, or the store
        // treats it as a different cookie and the original stays.
        sb.append(name);
        sb.append("=");
        sb.append("; ");
        sb.append("Expires=Wed, ");
        sb.append("1 Jan 2020");
        sb.append(" 00:00:00 GMT");
        sb.append("; Domain=");
        sb.append(domain);
        sb.append("; Path=");
        sb.append(path);
        String cookie = sb.toString();
        try {
            CookieManager instance = CookieManager.getInstance();
            instance.setAcceptCookie(true);
            instance.setCookie(url, cookie);
        } catch (Exception unused) {
            String errorLog = "Failed to remove Cookie.";
            Log.e("ACookieLibrary", errorLog);
        }
    }

    @Override
    public void setCookie(String url, String value) {
        try {
            CookieManager instance = CookieManager.getInstance();
            instance.setAcceptCookie(true);
            // value is a full cookie string with its attributes, applied as given to url.
            instance.setCookie(url, value);
        } catch (Exception unused) {
            String errorLog = "Failed to set Cookie.";
            Log.e("ACookieLibrary", errorLog);
        }
    }
}
