package app.acookie.domain;

import android.content.Context;

public final class InitParams {
    public InitParams(Context applicationContext, boolean forceInit) {
        this.applicationContext = applicationContext;
        this.forceInit = forceInit;
    }

    public final Context applicationContext;
    /** Looks the cookie up even when the stored one has not expired. */
    public final boolean forceInit;
}
