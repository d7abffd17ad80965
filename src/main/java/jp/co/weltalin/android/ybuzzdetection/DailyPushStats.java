/*
 * Sends a batch of analytics events about the user's notification settings and saved favourites,
 * at most once per 24 hours. sendDailyStats is the entry point: it checks a timestamp kept in
 * preferences, logs one on/off event per push type plus the OS-level switch, logs whether query
 * and rail favourites exist, then stores the current time. That preference timestamp is the only
 * state carried between calls.
 */
package jp.co.weltalin.android.ybuzzdetection;

import android.content.Context;

import java.util.HashMap;

import jp.co.weltalin.android.ybuzzdetection.data.source.pref.PreferenceManager;
import jp.co.weltalin.android.ybuzzdetection.domain.repository.AnalyticsTracker;
import jp.co.weltalin.android.ybuzzdetection.presentation.service.NotificationService;
import jp.co.weltalin.android.ybuzzdetection.push.NotificationSettings;
import jp.co.weltalin.android.ybuzzdetection.search.FavoritePushStore;
import jp.co.weltalin.android.ybuzzdetection.search.RailFavoriteStore;

/**
 *
 * 設定状態送信 1日1回 
 *
 */
public class DailyPushStats {

    /**
     * Receives every event; the other collaborators only supply the values that decide which event
     * name is logged.
     */
    private AnalyticsTracker eventLogger;
    private final PreferenceManager preferenceManager;
    private final NotificationSettings pushSettings;
    private final NotificationService osNotifier;

    public DailyPushStats(Context context, AnalyticsTracker statusHandler, NotificationService statsHandler) {
        preferenceManager = new PreferenceManager(context);
        pushSettings = new NotificationSettings(context);
        eventLogger = statusHandler;
        this.osNotifier = statsHandler;
    }

    private boolean isDailySendDue() {
        long now = System.currentTimeMillis();
        long time = preferenceManager.getLong("pref_key_daily_push_event_send_time");

        // The interval is 1000*60*60*24 = 86,400,000 ms, which fits in int, and the sum with the
        // long time is done in long. A stored 0 makes the send due at once. For example, a last
        // send at 10:00 is due again only after 10:00 the next day.
        return (time == 0 || time + 1000 * 60 * 60 * 24 < now);
    }

    private void saveDailySendTime() {
        long now = System.currentTimeMillis();
        preferenceManager.setLong("pref_key_daily_push_event_send_time", now);
    }

    private void sendFavoriteStats(Context context) {
        HashMap<String, String> params = new HashMap<String, String>();

        FavoritePushStore favPushStore = new FavoritePushStore(context);
        boolean isFavSet = (favPushStore.getFavorites().size() > 0);
        // Both favourite events get the same empty map; each store only decides which of its two
        // event names is sent.
        eventLogger.logEvent((isFavSet) ? "fav_query_reg" : "fav_query_nonreg", params); 

        RailFavoriteStore delayLineFavStore = new RailFavoriteStore(context);
        isFavSet = (delayLineFavStore.getRails().size() > 0);
        eventLogger.logEvent((isFavSet) ? "fav_rail_reg" : "fav_rail_nonreg", params); 
    }

    private void sendPushSettingStats() {
        if (pushSettings.isEnabled(NotificationSettings.PushType.BIG_BUZZ)) {
            eventLogger.logEvent("push_setting_bigbuzz_on", null);
        } else {
            eventLogger.logEvent("push_setting_bigbuzz_off", null);
        }

        if (pushSettings.isEnabled(NotificationSettings.PushType.NETA)) {
            eventLogger.logEvent("push_setting_neta_on", null);
        } else {
            eventLogger.logEvent("push_setting_neta_off", null);
        }

        if (pushSettings.isEnabled(NotificationSettings.PushType.SPORTS)) {
            eventLogger.logEvent("push_setting_sports_on", null);
        } else {
            eventLogger.logEvent("push_setting_sports_off", null);
        }

        if (pushSettings.isEnabled(NotificationSettings.PushType.ENTAME)) {
            eventLogger.logEvent("push_setting_entame_on", null);
        } else {
            eventLogger.logEvent("push_setting_entame_off", null);
        }

        if (pushSettings.isEnabled(NotificationSettings.PushType.ANIMEGAME)) {
            eventLogger.logEvent("push_setting_animegame_on", null);
        } else {
            eventLogger.logEvent("push_setting_animegame_off", null);
        }

        if (pushSettings.isEnabled(NotificationSettings.PushType.RAIL)) {
            eventLogger.logEvent("push_setting_delay_on", null);
        } else {
            eventLogger.logEvent("push_setting_delay_off", null);
        }

        // Besides the six per-type flags above, this reports the system-wide switch from
        // NotificationService, giving seven setting events in all.
        if (osNotifier.isSystemEnabled()) {
            eventLogger.logEvent("push_setting_os_on", null);
        } else {
            eventLogger.logEvent("push_setting_os_off", null);
        }
    }

    public void sendDailyStats(Context context) {
        if (isDailySendDue()) {
            sendPushSettingStats();
            sendFavoriteStats(context);
            // The time is saved only after both groups of events were logged; if a logging call
            // throws, nothing is saved and the next call sends again.
            saveDailySendTime();
        }
    }

}
