/*
 * Wires the cookie components once, in a static initializer, and exposes them as static fields.
 * All three interactors and both getters share one context holder and one main preference store,
 * so the values the interactors write are the ones the getters read back.
 */
package app.cookie.init;

import cookie.impl.ContextHolder;
import cookie.impl.CookieService;
import cookie.impl.DebugSetting;
import cookie.impl.FlagSetting;
import cookie.impl.GaidInfo;
import cookie.impl.IntSetting;
import cookie.impl.LinkedCookieQueue;
import cookie.impl.PreferenceStore;
import cookie.impl.RequestingSetting;
import cookie.impl.ToggleSetting;
import cookie.impl.WebCookieWriter;

import app.acookie.domain.AcookieHeaderGetter;
import app.acookie.domain.AcookieValueGetter;
import app.acookie.domain.CookieRefresher;
import app.acookie.domain.HeaderGetter;
import app.acookie.domain.InitHandler;
import app.acookie.domain.InitInteractor;
import app.acookie.domain.RefreshHandler;
import app.acookie.domain.RefreshInteractor;
import app.acookie.domain.UpdateInteractor;
import app.acookie.domain.ValueGetter;

public final class CookieModule {
    public static final CookieModule INSTANCE = new CookieModule();

    /**
     * Holds the InitInteractor, typed as an InitHandler.
     */
    public static final InitHandler primaryStore;

    /**
     * Holds the UpdateInteractor, typed as a CookieRefresher.
     */
    public static final CookieRefresher secondaryStore;

    /**
     * Holds the RefreshInteractor, typed as a RefreshHandler.
     */
    public static final RefreshHandler tertiaryStore;

    public static final ValueGetter valueGetter;

    public static final HeaderGetter headerGetter;
    static {
        ContextHolder contextHolder = new ContextHolder();
        CookieService cookie = new CookieService();
        PreferenceStore appPref = new PreferenceStore();
        // A second, separate PreferenceStore is kept for the pre-ID and is passed to each
        // interactor right after the main store.
        PreferenceStore preIdPref = new PreferenceStore();
        WebCookieWriter cookieWriter = new WebCookieWriter();
        LinkedCookieQueue cookieQueue = new LinkedCookieQueue();
        GaidInfo gaid = new GaidInfo();
        ToggleSetting optOut = new ToggleSetting();
        IntSetting poolType = new IntSetting();
        DebugSetting debug = new DebugSetting();
        // Only the InitInteractor receives the requesting setting; the other two interactors take
        // the same arguments without it.
        RequestingSetting requesting = new RequestingSetting();
        FlagSetting initialized = new FlagSetting();
        primaryStore = new InitInteractor(contextHolder, cookie, appPref, preIdPref, cookieWriter, cookieQueue, gaid, optOut, poolType, debug, requesting, initialized);
        secondaryStore = new UpdateInteractor(contextHolder, cookie, appPref, preIdPref, cookieWriter, cookieQueue, gaid, optOut, poolType, debug, initialized);
        tertiaryStore = new RefreshInteractor(contextHolder, cookie, appPref, preIdPref, cookieWriter, cookieQueue, gaid, optOut, poolType, debug, initialized);
        // The getters need only the context holder and the main preference store.
        valueGetter = new AcookieValueGetter(contextHolder, appPref);
        headerGetter = new AcookieHeaderGetter(contextHolder, appPref);
    }
}
