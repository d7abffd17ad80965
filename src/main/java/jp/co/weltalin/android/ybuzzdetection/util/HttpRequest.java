/*
 * Base type for HttpTask and HttpTaskSsl, which override its connect, getInputStream,
 * getResponseCode and cancel methods.
 */
package jp.co.weltalin.android.ybuzzdetection.util;

import java.io.InputStream;

public class HttpRequest {

    public void connect() {
        throw null;
    }

    public InputStream getInputStream() {
        throw null;
    }

    public int getResponseCode() {
        throw null;
    }

    public void cancel() {
        throw null;
    }

}
