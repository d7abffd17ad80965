/*
 * Holds the fixed settings for update checks: HTTP client and request, logger, check mode, and
 * area-check options. Builder provides the defaults, and UpdateConfig(Builder) copies its values,
 * building the OkHttpResponseChecker from the builder's location provider and listener.
 * ForceUpdateManager and UpdateChecker read these settings through the getters, while the
 * deprecated String constructor goes through a Builder as well.
 */
package jp.co.weltalin.android.forceupdate;

import jp.co.weltalin.android.forceupdate.fetch.HttpFetcher;
import jp.co.weltalin.android.forceupdate.logging.Logger;
import jp.co.weltalin.android.forceupdate.logging.NoOpLogger;
import jp.co.weltalin.android.yrequiredcondition.areachecker.OkHttpResponseChecker;
import jp.co.weltalin.android.yrequiredcondition.config.AvailableAreaCheckConfiguration;
import jp.co.weltalin.android.yrequiredcondition.infra.AvailabilityDebugger;
import jp.co.weltalin.android.yrequiredcondition.infra.ResponseHeaderParser;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class UpdateConfig {
    /**
     * Package-private; ForceUpdateManager.isStrictMode compares it with STRICT.
     */
    final CheckMode mode;
    private final Logger logger;
    private final Request endpoint;
    private final OkHttpClient client;
    private final boolean areaCheckEnabled;
    private final OkHttpResponseChecker areaChecker;
    private final AvailableAreaCheckConfiguration areaConfig;

    @Deprecated
    public UpdateConfig(String baseUrl, Logger logger) {
        this(new Builder(baseUrl).setLogger(logger == null
                ? new NoOpLogger() : logger));
    }

    public AvailableAreaCheckConfiguration getAreaConfig() {
        return areaConfig;
    }

    OkHttpResponseChecker getAreaChecker() {
        return areaChecker;
    }

    public Logger getLogger() {
        return logger;
    }

    public OkHttpClient getClient() {
        return client;
    }

    public Request getEndpoint() {
        return endpoint;
    }

    public boolean isAreaCheckEnabled() {
        return areaCheckEnabled;
    }

    public UpdateConfig(Builder builder) {
        logger = builder.logger;
        endpoint = builder.endpoint;
        client = builder.client;
        areaCheckEnabled = builder.areaCheckEnabled;
        ResponseHeaderParser locationProvider = builder.locationProvider;
        // Without a location provider, a new ResponseHeaderParser is used; the listener is passed
        // on as given, including null.
        areaChecker = locationProvider != null
                ? new OkHttpResponseChecker(locationProvider, builder.areaCheckListener)
                : new OkHttpResponseChecker(new ResponseHeaderParser(), builder.areaCheckListener);
        areaConfig = builder.areaConfig;
        mode = builder.mode;
    }

    /**
     * Defaults are a client from HttpFetcher, a no-op logger, area checking turned on, and NORMAL
     * mode.
     */
    public static class Builder {
        private final String baseUrl;
        private final Request endpoint;
        private OkHttpClient client;
        private Logger logger;
        ResponseHeaderParser locationProvider;
        AvailabilityDebugger areaCheckListener;
        private boolean areaCheckEnabled;
        private AvailableAreaCheckConfiguration areaConfig;
        private CheckMode mode = CheckMode.NORMAL;

        public Builder(String baseUrl) {
            client = HttpFetcher.createClient();
            logger = new NoOpLogger();
            areaCheckEnabled = true;

            this.baseUrl = baseUrl;
            // The request is built once from baseUrl, so the endpoint cannot change after
            // construction.
            endpoint = HttpFetcher.createRequest(baseUrl);
        }

        public Builder setLogger(Logger logger) {
            // Null is accepted here; UpdateChecker.setLogger later replaces it with a NoOpLogger.
            this.logger = logger;
            return this;
        }
    }

    /**
     * STRICT is the only value that ForceUpdateManager tests for; NORMAL is the Builder default.
     */
    public enum CheckMode {
        NORMAL, STRICT
    }
}
