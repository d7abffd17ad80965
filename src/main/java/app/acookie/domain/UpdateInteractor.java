package app.acookie.domain;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Looks the A-Cookie up again once the stored one has expired. Lookups wait in the CookieQueue and
 * run one at a time, in the order asked, on one worker thread, since the advertising id and the
 * request must stay off the main thread. CookieRequestCallback stores the outcome through
 * saveAcookie and clearCookies.
 */
public class UpdateInteractor implements CookieRefresher {
    /** Why a lookup is made; sent as its type and stored as TYPE. */
    public static final int TYPE_INIT = 0;
    public static final int TYPE_UPDATE = 1;
    public static final int TYPE_FORCED = 2;

    static final String PREFERENCES = "YJACOOKIELIBRARY";
    /** The WebView cookies last set, as one JSON array text, so that the next lookup can replace them. */
    static final String WEBVIEW_COOKIES = "WEBVIEW_COOKIES";

    static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    public UpdateInteractor(
        AppContextHolder appContext,
        AckRequest ackRequest,
        AppPref appPref,
        AppPref preIdPref,
        CookieWriter cookieWriter,
        CookieQueue cookieQueue,
        ContextValueSource gaid,
        RequestingFlag optOut,
        IntSettingApi poolType,
        DebugFlag debug,
        DebugFlag initialized
    ) {
        this.appContext = appContext;
        this.ackRequest = ackRequest;
        this.appPref = appPref;
        this.preIdPref = preIdPref;
        this.cookieWriter = cookieWriter;
        this.cookieQueue = cookieQueue;
        this.gaid = gaid;
        this.optOut = optOut;
        this.poolType = poolType;
        this.debug = debug;
        this.initialized = initialized;
    }

    /**
     * Does nothing before init.
     */
    @Override
    public void update() {
        Context context = appContext.getContext();
        if (context != null && initialized.getEnabled()) {
            request(new CookieEntry(context, TYPE_UPDATE, 0, false));
        }
    }

    protected final void request(CookieEntry entry) {
        if (cookieQueue.offer(entry)) {
            WORKER.execute(this::lookUpNext);
        }
    }

    private void lookUpNext() {
        CookieEntry entry = cookieQueue.poll();
        if (entry == null) {
            return;
        }
        Context context = entry.context;
        appPref.open(context, PREFERENCES, 0);
        preIdPref.open(context, PREFERENCES, 0);
        // EXPIRE (epoch seconds) is also pushed on after a failed lookup, so it is the time of the
        // next lookup; 0 before the first.
        if (!entry.force && System.currentTimeMillis() / 1000 < appPref.getLong(context, "EXPIRE", 0L)) {
            return;
        }
        String id = gaid.readValue(context);
        if (id == null) {
            id = "";
        }
        optOut.setEnabled(Boolean.TRUE.equals(gaid.readFlag(context)));
        boolean limited = optOut.getEnabled();
        poolType.setValue(entry.type);
        try {
            ackRequest.fetchCookie(context, appPref.getString(context, "ACOOKIE_VALUE", null),
                preIdPref.getString(context, "ACOOKIE_PRE_ID", null), id, limited, null, entry.type,
                entry.priority, debug.getEnabled(), new CookieRequestCallback(this, entry, id, limited));
        } finally {
            poolType.setValue(-1);
        }
    }

    /**
     * Stores the cookie with its expiry (the server's, or 8 to 12 hours from now) and sets its
     * WebView cookies in place of the earlier ones; a null list leaves the WebView cookies alone.
     */
    public static void saveAcookie(UpdateInteractor manager, Context context, String name, String value, List<String> webviewCookies, Long expiry) {
        AppPref appPref = manager.appPref;
        appPref.open(context, PREFERENCES, 0);
        appPref.putString(context, "ACOOKIE_NAME", name);
        appPref.putString(context, "ACOOKIE_VALUE", value);
        appPref.putLong(context, "EXPIRE", expiry != null ? expiry.longValue() : ExpiryCalculator.computeExpiry(ExpiryCalculator.INSTANCE, 0L, 1));
        if (webviewCookies != null) {
            manager.replaceWebViewCookies(context, webviewCookies);
        }
    }

    /**
     * Removes the stored cookie and the WebView cookies set for it.
     */
    public void clearCookies(Context context) {
        appPref.open(context, PREFERENCES, 0);
        appPref.putString(context, "ACOOKIE_NAME", null);
        appPref.putString(context, "ACOOKIE_VALUE", null);
        replaceWebViewCookies(context, new ArrayList<>());
    }

    private void replaceWebViewCookies(Context context, List<String> cookies) {
        CookieUtils utils = CookieUtils.INSTANCE;
        // An earlier cookie with the name, domain and path of a new one is overwritten by it; the
        // others are expired.
        List<String> earlier = utils.parseCookieList(appPref.getString(context, WEBVIEW_COOKIES, null));
        for (String cookie : cookies) {
            int index = utils.indexOfCookie(earlier, cookie);
            if (index != -1) {
                earlier.remove(index);
            }
        }
        for (String cookie : earlier) {
            Map<String, String> attributes = utils.parseCookieAttributes(cookie);
            cookieWriter.removeCookie(urlOf(attributes), attributes.get("name"), attributes.get("domain"), attributes.get("path"));
        }
        for (String cookie : cookies) {
            cookieWriter.setCookie(urlOf(utils.parseCookieAttributes(cookie)), cookie);
        }
        appPref.putString(context, WEBVIEW_COOKIES, utils.toJsonString(cookies));
    }

    /** The https URL of a cookie's domain and path, which the WebView cookie store files it under. */
    private static String urlOf(Map<String, String> attributes) {
        String domain = attributes.get("domain");
        String path = attributes.get("path");
        return "https://" + (domain.startsWith(".") ? domain.substring(1) : domain) + (path.startsWith("/") ? path : "/" + path);
    }

    public final AppContextHolder appContext;
    public final AckRequest ackRequest;
    public final AppPref appPref;
    public final AppPref preIdPref;
    public final CookieWriter cookieWriter;
    public final CookieQueue cookieQueue;
    /** The advertising id (value) and its limit-ad-tracking flag (flag). */
    public final ContextValueSource gaid;
    /** The limit-ad-tracking flag read for the last lookup. */
    public final RequestingFlag optOut;
    /** The type of the lookup being made; -1 when none is. */
    public final IntSettingApi poolType;
    /** Asks the test server. */
    public final DebugFlag debug;
    /** Set by init; update does nothing before. */
    public final DebugFlag initialized;
}
