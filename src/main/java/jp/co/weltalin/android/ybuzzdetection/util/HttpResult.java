/*
 * Holds one request's URL, callback, headers and tag, fixed at construction, together with a
 * response stream, status code and retry count that other code fills in through public fields.
 */
package jp.co.weltalin.android.ybuzzdetection.util;

import java.io.InputStream;
import java.util.Map;

public class HttpResult {

    private String url;
    private ItemCallback callback;
    private Map<String, String> headers;
    private Object tag;

    /**
     * These fields are public and mutable; getStream and getStatusCode return whatever was last
     * assigned, which is null and 0 until then.
     */
    public InputStream stream;
    public int statusCode;
    public int retryCount;

    public HttpResult(String url,
                      ItemCallback callback,
                      Map<String, String> headers,
                      Object tag) {
        this.url = url;
        this.callback = callback;
        this.headers = headers;
        this.tag = tag;
    }

    public InputStream getStream() {
        return stream;
    }

    public ItemCallback getCallback() {
        return callback;
    }

    public Object getTag() {
        return tag;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getUrl() {
        return url;
    }
}
