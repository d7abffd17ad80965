/*
 * Process-wide singleton that forwards deferred and fallback deep-link requests to a
 * DeferredAccessor, passing the app's package name as the identifier. getInstance must be called
 * before either fetch method, because it supplies the context and the accessor. All three methods
 * synchronize on one static lock.
 */
package jp.co.weltalin.approach;

import android.content.Context;
import android.net.Uri;

import jp.co.weltalin.approach.accessor.DeferredAccessor;

public class DeeplinkRouter {
    private Context appContext = null;
    private DeferredAccessor sender = null;
    private CancelListener lastResult = null;
    /**
     * Created eagerly. Its fields stay null until the first getInstance call.
     */
    private static DeeplinkRouter instance = new DeeplinkRouter();
    private static Object lock = new Object();

    public static DeeplinkRouter getInstance(Context context, DeferredAccessor sender) {
        synchronized (lock) {
            // Only the first call sets the fields. Later calls get the same instance, and the
            // context and sender they pass are ignored.
            if (instance.appContext == null) {
                instance.appContext = context.getApplicationContext();
                instance.sender = sender;
            }
        }
        return instance;
    }

    private DeeplinkRouter() {
    }

    public void fetchDeferredDeeplink(String accessToken, Integer ttl, ApproachCallback callback) {
        synchronized (lock) {
            if (callback == null) {
                // A null callback becomes a no-op whose shouldOpen returns true, so a found link
                // is still opened.
                callback = new ApproachCallback() {
                    public void onError(Exception ex){}
                    public boolean shouldOpen(Uri uri){ return true; }
                    public void onNotFound(){}
                };
            }
            // ttl must not be null, because the accessor calls toString on it.
            sender.requestDeferred(appContext.getPackageName(), ttl, accessToken, callback);
        }
    }

    public void fetchFallbackDeeplink(String fallbackUrl, Integer ttl, String referer) {
        synchronized (lock) {
            sender.requestFallbackDeeplink(fallbackUrl, appContext.getPackageName(), ttl, referer);
        }
    }

    public void clear() {
        lastResult = null;
    }

    public CancelListener getLastResult() {
        return lastResult;
    }
}
