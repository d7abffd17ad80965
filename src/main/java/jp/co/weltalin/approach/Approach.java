/*
 * Process-wide entry point for deferred deep links. The single instance is wired on the first
 * getInstance call with the application context, a config built from the given properties, and
 * collaborators from ApproachFactory. Deferred-link requests go to the router, with the expiry
 * defaulting to the configured value. An intent carrying the link payload passes to the install-id
 * manager, then to the intent handler, then to history recording.
 */
package jp.co.weltalin.approach;

import android.content.Context;
import android.content.Intent;

import java.util.Properties;

import jp.co.weltalin.approach.util.IntentUtil;
import jp.co.weltalin.approach.util.UrlUtil;

public final class Approach {
    private static final Approach instance = new Approach();

    static {
        instance.getClass().getName();
    }

    private Context context = null;
    private ApproachConfig config = null;
    private IntentDeeplinkHandler linkHandler = null;
    private InstallDeeplinkIdManager installIdManager = null;
    private DeeplinkRouter deferredManager = null;
    private SerialTaskRunner storage = null;
    private ApproachInitializer initializer = null;

    private Approach(){
    }

    /**
     * Returns null until getInstance has run once, because config is only assigned there.
     */
    public static ApproachConfig getConfig() {
        return instance.config;
    }

    /**
     * Synchronized so that two concurrent first calls cannot both see a null context and wire the
     * instance twice. Only the application context is kept, never the passed activity or service.
     */
    public static synchronized Approach getInstance(final Context context, final Properties properties) {
        if (context == null) {
            throw new IllegalArgumentException("context cannot be null.");
        } else {
            final Context applicationContext = context.getApplicationContext();
            // Wiring is keyed on the stored context alone, so properties passed to any later call
            // are ignored.
            if (instance.context == null) {
                instance.context = applicationContext;
                instance.config = new ApproachConfig(properties);
                instance.linkHandler = ApproachFactory.createIntentHandler(applicationContext);
                instance.installIdManager = ApproachFactory.createReferrerInfo(applicationContext);
                instance.deferredManager = ApproachFactory.createRouter(applicationContext);
                instance.storage = ApproachFactory.createTaskRunner(applicationContext);
                instance.initializer = ApproachFactory.createDeeplinkService(applicationContext);
            }

            return instance;
        }
    }

    /**
     * Unlike deferLinkWithReferer, this method does not check the fallback URL. A null expiry
     * falls back to the configured time, which is 600 unless the config changes it.
     */
    public void deferLinkWithListener(final String fallbackUrl, Integer expire, final ApproachCallback callback) {
        if (expire == null) {
            expire = this.config.getExpireTime();
        }

        this.deferredManager.fetchDeferredDeeplink(fallbackUrl, expire, callback);
    }

    /**
     * Delegates with an empty referer, so an invalid fallback URL throws IllegalArgumentException
     * here too.
     */
    public void deferLink(final String fallbackUrl, final Integer expire) {
        this.deferLinkWithReferer(fallbackUrl, expire, "");
    }

    public void deferLinkWithReferer(final String fallbackUrl, Integer expire, final String referer) {
        if (!UrlUtil.isUri(fallbackUrl)) {
            throw new IllegalArgumentException("fallbackUrl is invalid.");
        } else {
            if (expire == null) {
                expire = this.config.getExpireTime();
            }

            this.deferredManager.fetchFallbackDeeplink(fallbackUrl, expire, referer);
        }
    }

    /**
     * Returns false for an intent without the payload and for any exception. Otherwise it returns
     * recordHistory's result. The install-id manager captures the intent before the link handler,
     * which is handed that same manager.
     */
    public boolean handleIntent(final Intent intent) {
        try {
            if (!IntentUtil.hasMdlPayload(intent)) {
                return false;
            }

            if (this.installIdManager != null) {
                this.installIdManager.captureIntent(intent);
            }

            if (this.linkHandler != null) {
                this.linkHandler.handleIntent(intent, this.installIdManager);
            }

            // true & x is just x; the non-short-circuit operator still always evaluates
            // recordHistory.
            return true & this.recordHistory(intent);
        } catch (Exception ex) {
            ApproachLogger.debug("Approach", "unexpected error on setApproach().");
            return false;
        }
    }

    @Deprecated
    public boolean recordHistory(final Intent intent) {
        try {
            // HistoryRecorder does all its work in its constructor, so constructing it is the
            // entire effect.
            if (IntentUtil.getMdlJson(intent) != null) {
                HistoryRecorder recorder = new HistoryRecorder(this.context, intent);
            }

            return true;
        } catch (Exception ex) {
            ApproachLogger.errorWithException("Approach", "Failed to set history!", ex);
            return false;
        }
    }
}
