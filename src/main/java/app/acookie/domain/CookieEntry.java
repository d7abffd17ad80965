package app.acookie.domain;

import android.content.Context;

/**
 * One lookup waiting in the CookieQueue.
 */
public final class CookieEntry {
    public CookieEntry(Context context, int type, int priority, boolean force) {
        this.context = context;
        this.type = type;
        this.priority = priority;
        this.force = force;
    }

    public final Context context;
    /** Why the lookup is made: UpdateInteractor.TYPE_INIT, TYPE_UPDATE or TYPE_FORCED. */
    public final int type;
    public final int priority;
    /** Looks up even when the stored cookie has not expired. */
    public final boolean force;
}
