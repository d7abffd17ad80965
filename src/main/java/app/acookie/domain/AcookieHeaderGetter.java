/*
 * Builds a cookie header of the form name=value from the name and value stored in the
 * YJACOOKIELIBRARY preferences, using the context from the shared holder. It returns a
 * CookieHeader whose header is null, rather than null itself, when there is no context or when
 * either stored string is null or empty.
 */
package app.acookie.domain;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public final class AcookieHeaderGetter implements HeaderGetter {
    public AcookieHeaderGetter(
        AppContextHolder appContext,
        AppPref appPref
    ) {
        Intrinsics.checkNotNullParameter(appContext, "appContext");
        Intrinsics.checkNotNullParameter(appPref, "appPref");
        this.appContext = appContext;
        this.appPref = appPref;
    }

    @Override
    public CookieHeader getHeader() {
        CookieHeader result = null;
        Context context = appContext.getContext();
        if (context != null) {
            appPref.open(context, "YJACOOKIELIBRARY", 0);
            String string = appPref.getString(context, "ACOOKIE_NAME", (String) null);
            if (string == null || string.length() == 0) {
                return new CookieHeader((String) null);
            }
            String string2 = appPref.getString(context, "ACOOKIE_VALUE", (String) null);
            if (string2 == null || string2.length() == 0) {
                return new CookieHeader((String) null);
            }
            // For a stored name A and value xyz, the header is A=xyz.
            result = new CookieHeader(string + '=' + string2);
        }
        if (result != null)
            return result;
        return new CookieHeader((String) null);
    }

    public final AppContextHolder appContext;
    public final AppPref appPref;
}
