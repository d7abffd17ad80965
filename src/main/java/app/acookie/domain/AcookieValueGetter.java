/*
 * Reads the stored cookie value from the YJACOOKIELIBRARY preferences and wraps it in a
 * ValueResult. Unlike the header getter, it passes an empty string through unchanged. The wrapped
 * value is null only when nothing is stored or no context is available.
 */
package app.acookie.domain;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public final class AcookieValueGetter implements ValueGetter {
    public AcookieValueGetter(
        AppContextHolder appContext,
        AppPref appPref
    ) {
        Intrinsics.checkNotNullParameter(appContext, "appContext");
        Intrinsics.checkNotNullParameter(appPref, "appPref");
        this.appContext = appContext;
        this.appPref = appPref;
    }

    @Override
    public ValueResult getValue() {
        ValueResult result = null;
        Context context = appContext.getContext();
        if (context != null) {
            appPref.open(context, "YJACOOKIELIBRARY", 0);
            result = new ValueResult(appPref.getString(context, "ACOOKIE_VALUE", (String) null));
        }
        if (result != null)
            return result;
        return new ValueResult((String) null);
    }

    public final AppContextHolder appContext;
    public final AppPref appPref;
}
