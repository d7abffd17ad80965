/*
 * Handles the three outcomes of a cookie fetch by writing into the shared preference stores of the
 * UpdateInteractor it was built with. On success or warning it records the type, GAID and opt-out
 * flag, and it keeps any returned pre-ID in the separate pre-ID store. It then hands the cookie
 * name, value, cookie list and expiry to UpdateInteractor.saveAcookie. On error it logs the
 * failure, may clear the cookies and stores a retry expiry.
 */
package app.acookie.domain;

import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

public final class CookieRequestCallback implements FetchListener {
    public CookieRequestCallback(
        UpdateInteractor manager,
        CookieEntry config,
        String gaid,
        boolean optOut
    ) {
        this.manager = manager;
        this.config = config;
        this.gaid = gaid;
        this.optOut = optOut;
    }

    @Override
    public void onSuccess(FetchResponse response) {
        Intrinsics.checkNotNullParameter(response, "response");
        // The store is opened before the first write, and the pre-ID store is opened under the
        // same name before its own write.
        manager.appPref.open(config.context, "YJACOOKIELIBRARY", 0);
        manager.appPref.putInt(config.context, "TYPE", config.type);
        manager.appPref.putString(config.context, "GAID", gaid);
        manager.appPref.putBoolean(config.context, "OPTOUT", optOut);
        String str = response.preId;
        if (str != null) {
            manager.preIdPref.open(config.context, "YJACOOKIELIBRARY", 0);
            manager.preIdPref.putString(config.context, "ACOOKIE_PRE_ID", str);
        }
        UpdateInteractor.saveAcookie(manager, config.context, response.acookieName, response.acookieValue, response.cookies, response.expiry);
    }

    @Override
    public void onWarning(FetchResponse response) {
        Intrinsics.checkNotNullParameter(response, "response");
        manager.appPref.open(config.context, "YJACOOKIELIBRARY", 0);
        // A warning stores a null TYPE instead of the configured type.
        manager.appPref.putString(config.context, "TYPE", null);
        manager.appPref.putString(config.context, "GAID", gaid);
        manager.appPref.putBoolean(config.context, "OPTOUT", optOut);
        String str = response.preId;
        if (str != null) {
            manager.preIdPref.open(config.context, "YJACOOKIELIBRARY", 0);
            manager.preIdPref.putString(config.context, "ACOOKIE_PRE_ID", str);
        }
        UpdateInteractor.saveAcookie(manager, config.context, response.acookieName, response.acookieValue, response.cookies, response.expiry);
    }

    @Override
    public void onError(FetchResponse response, FetchError error) {
        long expiry;
        Intrinsics.checkNotNullParameter(error, "error");
        String message = "Failed to request A-Cookie. httpCode=" + error.httpCode + ", httpMsg=" + error.httpMsg + ", aagCode=" + error.aagCode + ", aagMsg=" + error.aagMsg;
        Intrinsics.checkNotNullParameter(message, "msg");
        Log.w("YJACookieLibrary", message);
        manager.appPref.putInt(config.context, "TYPE", config.type);
        // Stored cookies are cleared only for types 1 and 2.
        if (config.type == 1 || config.type == 2) {
            manager.clearCookies(config.context);
        }
        Integer httpCode = error.httpCode;
        // An httpCode of -1 leaves EXPIRE untouched. Any other code, or no code, stores the
        // response's expiry, or else a random time 28800 to 43200 seconds (8 to 12 hours) after
        // the current time in seconds.
        if (httpCode == null || httpCode.intValue() != -1) {
            if (response == null) {
                expiry = ExpiryCalculator.computeExpiry(ExpiryCalculator.INSTANCE, 0L, 1);
            } else {
                Long responseExpiry = response.expiry;
                expiry = responseExpiry != null ? responseExpiry.longValue() : ExpiryCalculator.computeExpiry(ExpiryCalculator.INSTANCE, 0L, 1);
            }
            manager.appPref.putLong(config.context, "EXPIRE", expiry);
        }
        if (response != null) {
            String str = response.preId;
            if (str != null) {
                manager.preIdPref.open(config.context, "YJACOOKIELIBRARY", 0);
                manager.preIdPref.putString(config.context, "ACOOKIE_PRE_ID", str);
            }
        }
    }

    public final UpdateInteractor manager;
    public final CookieEntry config;
    public final String gaid;
    public final boolean optOut;
}
