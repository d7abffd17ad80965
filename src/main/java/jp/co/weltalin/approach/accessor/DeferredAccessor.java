/*
 * Issues deferred deep-link requests and opens the link that comes back. requestDeferred builds
 * the request URL and body and wraps the caller's ApproachCallback in a DeferredCallback through
 * buildRequest. It then submits the resulting FetchTask to the shared executor, and the response
 * comes back through handleResponse, which opens the link if the callback agrees.
 * requestFallbackDeeplink instead opens a web URL with query parameters through an intent. URLs
 * come from the global Approach config, and getIdfa supplies the advertising ID when a request
 * asks for it.
 */
package jp.co.weltalin.approach.accessor;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import jp.co.weltalin.approach.Approach;
import jp.co.weltalin.approach.ApproachCallback;
import jp.co.weltalin.approach.ApproachConfig;
import jp.co.weltalin.approach.ApproachLogger;
import jp.co.weltalin.approach.error.CanceledException;
import jp.co.weltalin.approach.http.FetchTask;
import jp.co.weltalin.approach.http.HttpResponse;
import jp.co.weltalin.approach.util.IntentUtil;
import jp.co.weltalin.approach.util.UrlUtil;

import org.json.JSONObject;

public class DeferredAccessor extends DeferredAccessorBase {
    private Context context = null;
    private ExecutorService executor = null;

    public DeferredAccessor(Context context, ExecutorService executor) {
        this.context = context;
        this.executor = executor;
    }

    /**
     * Maps FetchTask outcomes onto the caller's callback. A null error or a FileNotFoundException
     * becomes onNotFound, and any other error becomes onError. Responses go through
     * handleResponse.
     */
    protected FetchTask buildRequest(String url, Map<String, String> body, String token, final ApproachCallback callback) {
        return new FetchTask(url, body, token, new DeferredCallback() {
            public void onError(Exception ex) {
                ApproachLogger.errorWithException("DeferredDataAccesssor", "Deferred DeepLinking request failed!!", ex);
                if (ex != null
                        && !(ex instanceof FileNotFoundException)) {
                    callback.onError(ex);
                } else {
                    callback.onNotFound();
                }
            }

            public void onResponse(final HttpResponse response) {
                handleResponse(response, callback);
            }

            // Returns false and leaves the body untouched when no advertising ID is available.
            // Otherwise it adds the ID under the key idfa.
            public boolean appendIdfa(Map<String, String> body) {
                String idfa = getIdfa();
                if (idfa == null) {
                    ApproachLogger.error("DeferredDataAccesssor", "Getting IDFA failed!");
                    return false;
                }
                body.put("idfa", idfa);
                return true;
            }
        });
    }

    /**
     * expire must not be null. Example: with a null token, the URL ends in /v1/deferred and the
     * body holds app_identifier, expire and appid. With a token, the URL ends in /v1/deferredAuth,
     * no appid is added, and the token goes to FetchTask.
     */
    public void requestDeferred(String appIdentifier, Integer expire, String token, final ApproachCallback callback) {
        ApproachConfig config = Approach.getConfig();

        String path = null;
        Map<String, String> body = new HashMap<>();

        body.put("app_identifier", appIdentifier);
        body.put("expire", expire.toString());

        if (token == null) {
            path = buildApiUrl("/v1/deferred");
            body.put("appid", config.getAppId());
        } else {
            path = buildApiUrl("/v1/deferredAuth");
        }

        final FetchTask task = buildRequest(path, body, token, callback);
        // Returns once the task is queued; the outcome reaches the callback through the wrapper
        // built above.
        executor.submit(task);
    }

    /**
     * Sets the query keys fallback, app_identifier and expire; because they come from a HashMap,
     * their order in the string is not fixed. The URL is opened through IntentUtil with the
     * referer, not fetched here.
     */
    public void requestFallbackDeeplink(String fallbackUrl, String appIdentifier, Integer expire, String referer) {
        String path = buildRdUrl("/rd/get_deferred");
        Map<String, String> params = new HashMap<>();
        params.put("fallback", fallbackUrl);
        params.put("app_identifier", appIdentifier);
        params.put("expire", expire.toString());

        String qs = UrlUtil.buildQuery(params);
        Uri requestUri = Uri.parse(path + "?" + qs);
        IntentUtil.openInPackage(requestUri, context, referer);
    }

    /**
     * A non-200 status counts as not found. For status 200, the body must be JSON with a string
     * deeplink. A missing key or bad JSON throws and is reported through onError. A value that
     * fails UrlUtil.isUri is reported the same way, through the CanceledException thrown into the
     * same catch. If shouldOpen returns false, no callback method is called.
     */
    private void handleResponse(HttpResponse response, ApproachCallback callback) {
        try {
            if (response.getStatusCode() != 200) {
                ApproachLogger.info("DeferredDataAccesssor", "Deferred DeepLink not found.");
                callback.onNotFound();
                return;
            }

            String body = response.getBody();
            JSONObject json = new JSONObject(body);
            String rawurl = json.getString("deeplink");

            if (!UrlUtil.isUri(rawurl)) {
                ApproachLogger.error("DeferredDataAccesssor", "Deferred DeepLink is broken!!");
                throw new CanceledException();
            }
            Uri uri = Uri.parse(rawurl);
            if(callback.shouldOpen(uri)){
                ApproachLogger.debug("DeferredDataAccesssor", "Deferred DeepLinking -> " + uri.toString());
                IntentUtil.openUri(uri, context);
            } else {
                ApproachLogger.debug("DeferredDataAccesssor", "Deferred DeepLinking canceled!!");
            }
        } catch (Exception ex) {
            ApproachLogger.errorWithException("DeferredDataAccesssor", "Deferred DeepLinking failed!!", ex);
            callback.onError(ex);
        }
    }

    /**
     * The property value replaces only scheme plus host, and the path is appended in both cases,
     * so the property gives a base address without a path.
     */
    public String buildApiUrl(String path) {
        ApproachConfig config = Approach.getConfig();
        // The system property approach.api.url points the API elsewhere.
        return System.getProperty("approach.api.url", config.getScheme() + config.getHost()) + path;
    }

    /**
     * Web URLs use the separate web scheme and host and have no override.
     */
    public String buildRdUrl(String path) {
        ApproachConfig config = Approach.getConfig();
        return config.getWebScheme() + config.getWebHost() + path;
    }

    /**
     * The hooks FetchTask receives: appendIdfa to add the advertising ID to the body, and onError
     * or onResponse for the outcome.
     */
    public interface DeferredCallback {
        boolean appendIdfa(Map<String, String> body);
        void onError(Exception ex);
        void onResponse(HttpResponse response);
    }

    /**
     * AdvertisingIdClient throws IllegalStateException on the main thread, so this method must run
     * on a background thread. It returns null on any caught failure, on a null info object, or
     * when the ID equals the all-zero string.
     */
    public String getIdfa() {
        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            if (adInfo == null) return null;
            String id = adInfo.getId();
            if (id.equals("00000000-0000-0000-0000-000000000000")) return null;

            return id;
        } catch (IOException e) {
            ApproachLogger.debugWithException("DeferredDataAccesssor", "failed to get IDFA.", e);
        } catch (GooglePlayServicesNotAvailableException e) {
            ApproachLogger.debugWithException("DeferredDataAccesssor", "failed to get IDFA.", e);
        } catch (GooglePlayServicesRepairableException e) {
            ApproachLogger.debugWithException("DeferredDataAccesssor", "failed to get IDFA.", e);
        } catch (IllegalStateException e) {
            ApproachLogger.debugWithException("DeferredDataAccesssor", "This method cannot be called in main thread!.", e);
        }
        return null;
    }
}
