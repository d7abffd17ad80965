/*
 * Runs one authenticated GET as a Runnable. The callback first adds its values to the parameter
 * map, then the map becomes the query string, and the response or the failure goes back to the
 * same callback.
 */
package jp.co.weltalin.approach.http;

import java.io.IOException;
import java.util.Map;

import jp.co.weltalin.approach.ApproachLogger;
import jp.co.weltalin.approach.accessor.DeferredAccessor;
import jp.co.weltalin.approach.error.CanceledException;
import jp.co.weltalin.approach.util.UrlUtil;

public class FetchTask implements Runnable {
    private String                             url      = null;
    private Map<String, String>                params   = null;
    private String                             token    = null;
    private DeferredAccessor.DeferredCallback  callback;

    public FetchTask(String url, Map<String, String> params, String token, DeferredAccessor.DeferredCallback callback) {
        this.url      = url;
        this.params   = params;
        this.token    = token;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // appendIdfa may change params in place before the query is built. Returning false
            // cancels the request, which then reaches onError as a CanceledException.
            if (!callback.appendIdfa(params)) {
                throw new CanceledException();
            }
            String query = UrlUtil.buildQuery(params);
            // An empty map still yields the url followed by a bare "?".
            HttpResponse response = HttpClient.get(url + "?" + query, token);
            callback.onResponse(response);
        } catch(CanceledException e){
            // Canceled by the SDK.
            callback.onError(e);
            ApproachLogger.debug("DeferredFetchAPIAsyncTask", "Request canceled.");
        } catch (IOException e) {
            // The API request failed.
            ApproachLogger.error("DeferredFetchAPIAsyncTask", "API request failed!");
            // I/O failures from HttpClient.get, including the non-404 error statuses it rethrows,
            // are also reported through onError.
            callback.onError(e);
            ApproachLogger.debug("DeferredFetchAPIAsyncTask", "Request canceled.");
        }
    }
}
