package jp.co.weltalin.android.forceupdate.fetch;

import java.util.concurrent.TimeUnit;

import androidx.core.h.d_2;

import jp.co.weltalin.android.forceupdate.exception.UpdateException;
import jp.co.weltalin.android.forceupdate.logging.LogManager;
import jp.co.weltalin.android.forceupdate.logging.Logger;
import jp.co.weltalin.android.yrequiredcondition.areachecker.AreaType;
import jp.co.weltalin.android.yrequiredcondition.areachecker.OkHttpResponseChecker;

import k.c0;
import k.e0;
import k.g0;

/**
 * Returns the body text paired with the checker's area type. Every failure leaves as
 * UpdateException.
 */
public class HttpFetcher implements ThrowingSupplier<d_2<String, AreaType>> {

    private final e0 request;
    private final c0 client;
    private OkHttpResponseChecker checker;

    public HttpFetcher(c0 client, e0 request, OkHttpResponseChecker checker) {
        this.request = request;
        this.client = client;
        this.checker = checker;
    }

    public static c0 createClient() {
        c0.a builder = new c0.a();
        // 10000L milliseconds is 10 seconds for each of these two settings.
        builder.f(10000L, TimeUnit.MILLISECONDS);
        builder.N(10000L, TimeUnit.MILLISECONDS);
        builder.g(true);
        builder.h(true);
        return builder.d();
    }

    public static e0 createRequest(String url) {
        e0.a builder = new e0.a();
        builder.k(url);
        k.e_2.a cacheBuilder = new k.e_2.a();
        cacheBuilder.d();
        cacheBuilder.e();
        builder.c(cacheBuilder.a());
        return builder.b();
    }

    @Override
    public d_2<String, AreaType> get() throws UpdateException {
        Logger logger = LogManager.getLogger();
        try {
            e0 req = request;
            g0 resp = client.d(req).b();
            // The area type is read before the success check, so a failed response still carries
            // it in the thrown exception.
            AreaType areaType = checker.getAvailableAreaType(resp);
            if (!resp.j0() || resp.a() == null) {
                int code = resp.k();
                logger.debug("HTTP request failed or empty body, status code: " + code);
                // Code and message stay NETWORK with the status. Only the reason changes to
                // areaType.
                throw UpdateException.withAreaType(areaType, UpdateException.networkError(code, null));
            }
            String text = resp.a().x();
            logger.info("HTTP request success: " + req.k().t());
            logger.info(text);
            resp.a().close();
            return new d_2<>(text, areaType);
        } catch (Exception e) {
            // Rethrown as is, so the area-aware error above is not replaced by a status-0 one.
            if (e instanceof UpdateException) {
                throw (UpdateException) e;
            }
            logger.error("Network Request Failed", e);
            // Status 0 covers failures where no status code was read, such as an exception from
            // the call or the checker.
            throw UpdateException.networkError(0, e);
        }
    }
}
