/*
 * The HTTPS counterpart of HttpTask: run opens a GET through HttpsURLConnection, with a new
 * Tls12SocketFactory for each connection, then posts a timeout or complete message that leads to
 * onTimeout or onComplete on the main thread. The subclass hooks, the synchronized cancel status,
 * and the connection field read by getResponseCode, getInputStream and getContentLength work as in
 * HttpTask. Failures while building the socket factory are absorbed like connection failures.
 */
package jp.co.weltalin.android.ybuzzdetection.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class HttpTaskSsl extends HttpRequest implements Runnable {

    private static final String TOPIC = "Topic";
    private static final String EVENT_TIMEOUT = "timeout";

    private static final String EVENT_COMPLETE = "complete";

    private static final int STATUS_CANCELED = 3;

    private int status = 0;

    private HttpsURLConnection connection;
    private String url;
    private boolean timedOut = false;
    private int timeoutMs = 10000;
    private Map<String, String> headers = new HashMap<String, String>();

    /**
     * Passed to each Tls12SocketFactory created in openConnection.
     */
    private boolean trustAll = false;

    private final Handler handler = new Handler(Looper.getMainLooper(),
            new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    Bundle data = msg.getData();
                    String topic = data.getString(TOPIC);

                    if (topic == null) return false;

                    if (topic.equals(EVENT_TIMEOUT)) {
                        onTimeout();
                        return false;
                    }
                    if (topic.equals(EVENT_COMPLETE)) {
                        onComplete();
                    }
                    return false;
                }

            });

    public HttpTaskSsl(String url) {
        // Both shorter constructors end in the three-argument one with trustAll false; this form
        // also supplies an empty header map.
        this(url, new HashMap<String, String>());
    }

    public HttpTaskSsl(String url, Map<String, String> headers) {
        this(url, headers, false);
    }

    public HttpTaskSsl(String url, Map<String, String> headers, boolean trustAll) {
        this.url = url;
        this.headers = headers;
        this.trustAll = trustAll;
    }

    /**
     * Hooks left empty for subclasses: onCancel runs on the thread calling cancel, and onComplete
     * and onTimeout run on the main thread.
     */
    public void onCancel() {

    }

    public void onComplete() {
    }

    public void onTimeout() {
    }

    public void onTimeoutRequest() {

    }

    private synchronized boolean isState(int state) {
        return this.status == state;
    }

    private synchronized void setState(int status) {
        this.status = status;
    }

    @Override
    public void cancel() {
        setState(STATUS_CANCELED);
        this.disconnect();
        this.onCancel();
    }

    private void openConnection() {
        try {
            URL conUrl = new URL(url);
            // A URL that is not HTTPS makes this cast throw ClassCastException, which the last
            // catch absorbs. connection is then not assigned, so run still posts complete and
            // getResponseCode returns -1.
            connection = (HttpsURLConnection) conUrl.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            // Building the factory can throw NoSuchAlgorithmException or KeyManagementException,
            // which the catches below absorb before connect is reached.
            connection.setSSLSocketFactory(new Tls12SocketFactory(trustAll));

            if (headers != null && headers.size() > 0) {
                Iterator<String> keys = headers.keySet().iterator();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = headers.get(key);
                    connection.setRequestProperty(key, value);
                }
            }

            connection.connect();

        }  catch (InterruptedIOException e) {
            DebugLog.logVerbose(e.toString());
            timedOut = true;
        } catch (IOException e) {
            e.toString();
        } catch (NoSuchAlgorithmException e) {
            e.toString();
        } catch (KeyManagementException e) {
            e.toString();
        } catch (Exception e) {
            e.toString();
        }
    }

    @Override
    public InputStream getInputStream() {
        if (connection == null) {
            return null;
        }
        InputStream inputStream = null;
        try {
            inputStream = connection.getInputStream();
        } catch (IOException e) {
            // no-op
        }
        return inputStream;
    }

    @Override
    public int getResponseCode() {
        if (connection == null) {
            return -1;
        }
        try {
            return connection.getResponseCode();
        } catch (IOException e) {
            e.toString();
            return -1;
        }
    }

    @Override
    public void connect() {
        openConnection();
    }

    public void disconnect() {
        if (connection != null) {
            connection.disconnect();
        }
    }

    public int getContentLength() {
        if (connection == null) {
            return -1;
        }
        // getContentLength gives -1 when the length is unknown, the same value used here for no
        // connection.
        return connection.getContentLength();
    }

    public void setTimeout(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    @Override
    public void run() {
        openConnection();

        // cancel marks the status before disconnecting, so a cancel during openConnection skips
        // both callbacks.
        if (isState(STATUS_CANCELED)) {
            return;
        }

        if (timedOut) {
            onTimeoutRequest();
            Bundle bundle = new Bundle();
            bundle.putString(TOPIC, EVENT_TIMEOUT);
            Message message = handler.obtainMessage();
            message.setData(bundle);
            handler.sendMessage(message);
            return;
        }

        // Subclasses return false from shouldNotify to suppress onComplete.
        if (shouldNotify()) {
            Bundle bundle = new Bundle();
            bundle.putString(TOPIC, EVENT_COMPLETE);
            Message message = handler.obtainMessage();
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }

    public boolean shouldNotify() {
        return true;
    }
}
