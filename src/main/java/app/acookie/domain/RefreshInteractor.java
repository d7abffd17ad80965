/*
 * Subclass of UpdateInteractor that queues a TYPE_FORCED entry on the same CookieQueue and single
 * worker. It shares the stored cookie, preferences and flags with the other interactors.
 */
package app.acookie.domain;

import android.content.Context;

/**
 * Looks the A-Cookie up whether or not the stored one has expired.
 */
public final class RefreshInteractor extends UpdateInteractor implements RefreshHandler {
    /**
     * Unlike InitInteractor, it takes no requesting flag, so each call queues an entry if the
     * queue's offer accepts it.
     */
    public RefreshInteractor(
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
        super(appContext, ackRequest, appPref, preIdPref, cookieWriter, cookieQueue, gaid, optOut, poolType, debug, initialized);
    }

    /**
     * Does nothing before init.
     */
    @Override
    public void updateForcibly() {
        Context context = appContext.getContext();
        // Both values come from init, which stores the context and sets initialized; if either is
        // missing, the call returns without queuing anything.
        if (context != null && initialized.getEnabled()) {
            // Priority 1, where init and update use 0. force makes lookUpNext skip the EXPIRE
            // check.
            request(new CookieEntry(context, TYPE_FORCED, 1, true));
        }
    }
}
