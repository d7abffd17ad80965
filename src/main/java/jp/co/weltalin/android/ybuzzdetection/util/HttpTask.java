/*
 * A Runnable GET request: run opens the connection on whichever thread calls it, then posts a
 * timeout or complete message that leads to onTimeout or onComplete. Subclasses override those
 * hooks, plus onTimeoutRequest, onCancel and shouldNotify. After completion, getResponseCode,
 * getInputStream and getHeader read the response from the same connection field. cancel, which may
 * come from another thread, marks the shared status and disconnects that connection. Static
 * helpers report the active network type.
 */
package jp.co.weltalin.android.ybuzzdetection.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Performs a GET over HttpURLConnection. Completion and timeout callbacks are delivered on the
 * main thread through the handler.
 */
public class HttpTask extends HttpRequest implements Runnable {

    /**
     * The Bundle key, and the two values that tell the handler which hook to call.
     */
    private static final String TOPIC = "Topic";
    private static final String EVENT_TIMEOUT = "timeout";

    private static final String EVENT_COMPLETE = "complete";

    /**
     * status starts at 0, and only cancel changes it, to this value.
     */
    private static final int STATUS_CANCELED = 3;

    private int status = 0;

    private HttpURLConnection connection;
    private String url;
    private boolean timedOut = false;
    /**
     * This value sets both the connect and read timeouts; setTimeout takes effect only if called
     * before run or connect.
     */
    private int timeoutMs = 10000;
    private Map<String, String> headers = new HashMap<String, String>();

    private final Handler handler = new Handler(Looper.getMainLooper(),
            new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    Bundle data = msg.getData();
                    String topic = data.getString(TOPIC);

                    // Messages without a topic are ignored. Returning false lets Handler also run
                    // its own handleMessage, which is empty in the base class.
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

    public static int getNetworkType(Context context) {
        // Returns the ConnectivityManager type of the active connected network, or -1 for a null
        // context, no active network, a network not yet connected, or any exception.
        int networkType = -1;
        if (context == null) return networkType;
        try {
            final ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo == null) return networkType;
            if (!networkInfo.isConnected()) return networkType;
            networkType = networkInfo.getType();
        } catch (final Exception e) {
            e.toString();
        }
        return networkType;
    }

    public static boolean isNetworkConnected(Context context) {
        if (getNetworkType(context) == -1) {
            return false;
        } else {
            return true;
        }
    }

    public HttpTask(String url) {
        this(url, new HashMap<String, String>());
    }

    public HttpTask(String url, Map<String, String> headers) {
        this.url = url;
        // The map is kept by reference and may be null; openConnection skips headers when it is
        // null or empty.
        this.headers = headers;
    }

    public void onCancel() {

    }

    public void onComplete() {
    }

    public void onTimeout() {
    }

    /**
     * Called on the thread running run, before the timeout message is posted; onTimeout follows
     * later on the main thread.
     */
    public void onTimeoutRequest() {

    }

    /**
     * Synchronized because cancel may be called from a thread other than the one running run.
     */
    private synchronized boolean isState(int state) {
        return this.status == state;
    }

    private synchronized void setState(int status) {
        this.status = status;
    }

    /**
     * The state is set before disconnecting so that run, checking after openConnection returns,
     * skips every callback.
     */
    @Override
    public void cancel() {
        setState(STATUS_CANCELED);
        this.disconnect();
        this.onCancel();
    }

    private void openConnection() {
        try {
            URL conUrl = new URL(url);
            // connection is assigned before connect, so a cancel that arrives during the connect
            // can disconnect it.
            connection = (HttpURLConnection) conUrl.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);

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
        }
    }

    @Override
    public InputStream getInputStream() {
        // Null when openConnection never assigned a connection, for example after a malformed URL.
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
            // Reading the status may block on the response; a read timeout here comes back as -1
            // and does not reach onTimeout.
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

    public String getHeader(String key) {
        if (connection == null) {
            // No connection yields an empty string, while a missing header on a live connection
            // yields getHeaderField's null, so callers must handle both.
            return "";
        }
        return connection.getHeaderField(key);
    }

    public void setTimeout(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    @Override
    public void run() {
        // This does blocking network work, so run must not be called on the main thread.
        openConnection();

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

        // Subclasses can return false to keep onComplete from being called.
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
