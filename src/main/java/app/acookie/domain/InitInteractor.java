package app.acookie.domain;

import android.content.Context;

/**
 * Keeps the context, opens the preferences and looks the A-Cookie up when the stored one has
 * expired (always the first time) or forceInit is set.
 */
public final class InitInteractor extends UpdateInteractor implements InitHandler {
    public InitInteractor(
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
        RequestingFlag requesting,
        DebugFlag initialized
    ) {
        super(appContext, ackRequest, appPref, preIdPref, cookieWriter, cookieQueue, gaid, optOut, poolType, debug, initialized);
        this.requesting = requesting;
    }

    /**
     * An init made while the lookup of an earlier one is still waiting or running is dropped.
     */
    @Override
    public void init(InitParams params) {
        if (requesting.getEnabled()) {
            return;
        }
        requesting.setEnabled(true);
        Context context = params.applicationContext;
        appContext.setContext(context);
        appPref.open(context, PREFERENCES, 0);
        preIdPref.open(context, PREFERENCES, 0);
        initialized.setEnabled(true);
        request(new CookieEntry(context, TYPE_INIT, 0, params.forceInit));
        WORKER.execute(() -> requesting.setEnabled(false));
    }

    public final RequestingFlag requesting;
}
