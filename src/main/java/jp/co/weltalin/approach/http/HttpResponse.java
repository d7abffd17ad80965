/*
 * Holds the raw body bytes, status code and header map of one reply, as filled in by
 * HttpClient.get.
 */
package jp.co.weltalin.approach.http;

import java.util.Map;

public class HttpResponse {
    private byte[] body;
    private int status;
    private Map headers;

    /**
     * Decodes the bytes with the platform default charset on each call.
     */
    public String getBody() {
        return new String(body);
    }

    public int getStatusCode() {
        return status;
    }

    public Map getHeaders() {
        return headers;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public void setHeaders(Map headers) {
        this.headers = headers;
    }

    public void setStatusCode(int status) {
        this.status = status;
    }
}
