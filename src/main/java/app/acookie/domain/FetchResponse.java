package app.acookie.domain;

import java.util.ArrayList;

/**
 * One lookup reply; a field the reply lacks is null.
 */
public final class FetchResponse {
    public FetchResponse(Integer code, String message, Integer status, Long expiry, String acookieName, String acookieValue, ArrayList<String> cookies, String preId) {
        this.code = code;
        this.message = message;
        this.status = status;
        this.expiry = expiry;
        this.acookieName = acookieName;
        this.acookieValue = acookieValue;
        this.cookies = cookies;
        this.preId = preId;
    }

    public final Integer code;
    public final String message;
    public final Integer status;
    /** Epoch seconds. */
    public final Long expiry;
    public final String acookieName;
    public final String acookieValue;
    /** The cookies to set in the WebView cookie store, each as a Set-Cookie value. */
    public final ArrayList<String> cookies;
    public final String preId;
}
