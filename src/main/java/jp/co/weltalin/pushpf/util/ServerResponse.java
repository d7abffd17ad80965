/*
 * Holds an HTTP response's status code, body and headers in final fields; the headers map is kept
 * as passed.
 */
package jp.co.weltalin.pushpf.util;

import java.util.Map;

/**
 * サーバから得られるレスポンスの基本機能を提供する
 */
public class ServerResponse {
    /** HTTPステータスコード / Http status code */
    public final int statusCode;
    /** リクエストレスポンスを含む */
    public final String body;
    /** レスポンスヘッダー */
    public final Map<String, String> headers;

    public ServerResponse(int type, int statusCode, String body, Map<String, String> headers) {
        this.statusCode = statusCode;
        this.body = body;
        this.headers = headers;
    }

    /**
     * Records statusCode as -1, so callers can tell a response built without a status from a real
     * HTTP code.
     */
    public ServerResponse(int type, String body, Map<String, String> headers) {
        this.statusCode = -1;
        this.body = body;
        this.headers = headers;
    }
}
