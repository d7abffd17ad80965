/*
 * Singleton that sends tracking events on background threads and follows the session lifecycle
 * through SessionManager. sendEvent applies an optional five-second rate limit, then posts to the
 * main looper. There the listener is notified, the shared EventQueue gets the context, a fresh
 * SessionManager replaces the session, and a SendTask thread starts with the listener and
 * callback. startSession also replaces the session and registers it; onPause and onResume do
 * nothing until one of these has set a session.
 */
package app.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.sdk.internal.EventQueue;
import app.sdk.internal.ReportSink;
import app.sdk.internal.SendTask;
import app.sdk.internal.SessionManager;

public class Tracker {

    private static Tracker instance;
    private TrackerListener listener;
    private TrackerCallback callback;
    private SessionManager session;
    private EventQueue queue = new EventQueue();
    /**
     * Starts at -1, so the first rate-limited send passes the interval check.
     */
    private long lastTime = -1;

    private Tracker() {
    }

    private long now() {
        return System.currentTimeMillis();
    }

    /**
     * Synchronized so that concurrent first calls create a single instance.
     */
    public static synchronized Tracker getInstance() {
        if (Tracker.instance == null) {
            Tracker.instance = new Tracker();
        }
        return Tracker.instance;
    }

    public void prepare(final Context context) {
        SessionManager.init(context);
    }

    private long getLastTime() {
        return lastTime;
    }

    /**
     * Only a true flag imposes the limit. When the check passes, the timestamp is recorded, so
     * later limited sends wait 5000 ms; for example, a send at 10000 allows the next one only
     * after 15000.
     */
    private boolean allowSend(boolean force) {
        if (!force) return true;
        if (!isIntervalElapsed()) return false;

        setLastTime(now());
        return true;
    }

    private void sendEvent(final Context context, final String appId, final String channel, boolean rateLimit, boolean sync) {
        if (!allowSend(rateLimit)) return;

        ReportSink sink = null;
        if (sink != null) {
            sink.flush(sync);
        }

        final boolean syncFinal = sync;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The listener and callback fields are read when the posted task runs, not when
                // sendEvent is called.
                if (listener != null) {
                    listener.onStart();
                }
                queue.setContext(context);
                session = new SessionManager();
                new Thread(new SendTask(context, appId, channel, syncFinal, session, queue,
                        listener, callback)).start();
            }
        });
    }

    private void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    private boolean isIntervalElapsed() {
        long now = now();
        return (now - getLastTime() > 5000);
    }

    public String getSessionId() {
        // Null until startSession or a posted send has created a session.
        return session == null ? null : session.sessionId();
    }

    public String getDeviceId(Context context) {
        return SessionManager.deviceId(context);
    }

    public String getAppId(Context context) {
        return SessionManager.appId(context);
    }

    public long getStartTime(Context context) {
        return SessionManager.startTime(context);
    }

    public String getQueueData() {
        return queue == null ? null : queue.data();
    }

    public void trackEvent(final Context context, boolean sync) {
        // Passes false for the limit flag, so events are never rate-limited.
        sendEvent(context, "YOUR_APP_ID", "nopv", false, sync);
    }

    public void trackPageView(final Context context, boolean force, boolean sync) {
        sendEvent(context, "YOUR_APP_ID", "pv", force, sync);
    }

    public void setTag(String tag) {
        if (queue == null) return;
        queue.setTag(tag);
    }

    public void startSession(Context context, String tag, long customTs) {
        SessionManager.start(context, tag, customTs);

        session = new SessionManager();
        session.setTag(tag);
        session.register(context);
    }

    public void setListener(TrackerListener listener) {
        this.listener = listener;
    }

    public void setCallback(TrackerCallback callback) {
        this.callback = callback;
    }

    public void onPause(Context context) {
        if (session == null) return;
        session.pause(context);
    }

    public void onResume(Context context) {
        if (session == null) return;
        session.resume();
    }
}
