/*
 * Performs one blocking HTTP call with OkHttp and returns the body text paired with the area type
 * the checker derives from the response, serving as the fetch step of FetchPipeline. The static
 * helpers build a client with 10-second connect and read timeouts that follows redirects, and a
 * request that bypasses caching. Non-success statuses, a missing body and transport errors all end
 * as NETWORK errors.
 */
package jp.co.weltalin.android.forceupdate.fetch;

import java.util.concurrent.TimeUnit;

import androidx.core.util.Pair;

import jp.co.weltalin.android.forceupdate.exception.UpdateException;
import jp.co.weltalin.android.forceupdate.logging.LogManager;
import jp.co.weltalin.android.forceupdate.logging.Logger;
import jp.co.weltalin.android.yrequiredcondition.areachecker.AreaType;
import jp.co.weltalin.android.yrequiredcondition.areachecker.OkHttpResponseChecker;

import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpFetcher implements ThrowingSupplier<Pair<String, AreaType>> {

    private final Request request;
    private final OkHttpClient client;
    private OkHttpResponseChecker checker;

    public HttpFetcher(OkHttpClient client, Request request, OkHttpResponseChecker checker) {
        this.request = request;
        this.client = client;
        this.checker = checker;
    }

    public static OkHttpClient createClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10000L, TimeUnit.MILLISECONDS);
        builder.readTimeout(10000L, TimeUnit.MILLISECONDS);
        builder.followRedirects(true);
        builder.followSslRedirects(true);
        return builder.build();
    }

    public static Request createRequest(String url) {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        // noCache forces revalidation with the server and noStore keeps the response out of any
        // cache.
        CacheControl.Builder cacheBuilder = new CacheControl.Builder();
        cacheBuilder.noCache();
        cacheBuilder.noStore();
        builder.cacheControl(cacheBuilder.build());
        return builder.build();
    }

    @Override
    public Pair<String, AreaType> get() throws UpdateException {
        Logger logger = LogManager.getLogger();
        Response resp = null;
        try {
            Request req = request;
            // execute blocks the calling thread until the response arrives or a timeout fails it.
            resp = client.newCall(req).execute();
            // The area type is taken before the status check, so failure errors can carry it as
            // well.
            AreaType areaType = checker.getAvailableAreaType(resp);
            if (!resp.isSuccessful() || resp.body() == null) {
                int code = resp.code();
                logger.debug("HTTP request failed or empty body, status code: " + code);
                // This is thrown inside the try, so the catch below closes the body and rethrows
                // it unchanged; a 503 yields a NETWORK error with status 503 and the checker's
                // area type.
                throw UpdateException.withAreaType(areaType, UpdateException.networkError(code, null));
            }
            String text = resp.body().string();
            logger.info("HTTP request success: " + req.url().toString());
            logger.info(text);
            resp.body().close();
            return new Pair<>(text, areaType);
        } catch (Exception e) {
            if (resp != null && resp.body() != null) {
                resp.body().close();
            }
            if (e instanceof UpdateException) {
                throw (UpdateException) e;
            }
            logger.error("Network Request Failed", e);
            // Transport failures such as timeouts report status 0, and the area type stays
            // UNKNOWN.
            throw UpdateException.networkError(0, e);
        }
    }
}
