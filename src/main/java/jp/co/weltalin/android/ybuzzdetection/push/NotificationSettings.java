/*
 * Keeps the on/off switch for each push category in preferences and creates the app's notification
 * channels. isEnabled and setEnabled map each PushType to its own preference key, the same keys
 * PushManager reads when it syncs topic subscriptions and writes when it adopts the server's
 * state, so both classes must agree on keys and defaults. Channel creation is static and needs
 * only a context.
 */
package jp.co.weltalin.android.ybuzzdetection.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.ybuzzdetection.R;
import jp.co.weltalin.android.ybuzzdetection.data.source.pref.PreferenceManager;

/**
 * おしらせ設定(ON/OFF)を管理するクラス
 */
public class NotificationSettings {

    private final PreferenceManager preferences;

    public NotificationSettings(Context context) {
        this.preferences = new PreferenceManager(context);
    }

    /**
     * Creating a channel whose ID already exists updates only its name and description; an
     * existing channel keeps its importance, so changing IMPORTANCE_DEFAULT here does not reach
     * devices that already have the channel.
     */
    public static void createNotificationChannels2(Context context) {
        // Channels exist only from API 26; on older versions the builders' channel ID is ignored
        // and nothing is created.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return ;
        }
        List<NotificationChannel> channels = new ArrayList();
        // From API 26 the channel importance set here, not the builders' priority, decides how
        // notifications appear.
        channels.add(new NotificationChannel(PushCategory.CHANNEL_BIG_BUZZ,
                context.getString(R.string.setting_push_teller_1_big_buzz_settings),
                NotificationManager.IMPORTANCE_DEFAULT));
        channels.add(new NotificationChannel(PushCategory.CHANNEL_NETA,
                context.getString(R.string.setting_push_teller_2_neta_settings),
                NotificationManager.IMPORTANCE_DEFAULT));
        channels.add(new NotificationChannel(PushCategory.CHANNEL_WATCH,
                context.getString(R.string.setting_push_teller_3_watch_settings),
                NotificationManager.IMPORTANCE_DEFAULT));
        // The keyword channel is the one FavoriteNotifier posts favourite notifications on.
        channels.add(new NotificationChannel(PushCategory.CHANNEL_KEY_WORD,
                context.getString(R.string.setting_push_teller_4_keyword_settings),
                NotificationManager.IMPORTANCE_DEFAULT));
        channels.add(new NotificationChannel(PushCategory.CHANNEL_RAIL,
                context.getString(R.string.setting_push_teller_5_train_delay_settings),
                NotificationManager.IMPORTANCE_DEFAULT));
        NotificationManager notificationManager
                = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannels(channels);
    }

    /**
     * トピックの購読状態を取得
     * @param pushType  プッシュの種類
     * @return   購読中ならtrue
     */
    public boolean isEnabled(PushType pushType) {
        // A null pushType throws NullPointerException at the switch; every enum constant has a
        // case, so the trailing return is not reached for non-null input.
        switch (pushType) {
            case BIG_BUZZ:
                return preferences.getBoolean("pref_key_bigbuzz_enabled", true);
            case NETA:
                return preferences.getBoolean("pref_key_neta_enabled", true);
            case SPORTS:
                return preferences.getBoolean("pref_key_sports_enabled", true);
            case ENTAME:
                return preferences.getBoolean("pref_key_entame_enabled", true);
            case ANIMEGAME:
                // Anime and game pushes start off for a user who never set them, unlike the other
                // categories; PushManager.syncAnimegame uses the same false default.
                return preferences.getBoolean("pref_key_animegame_enabled", false);
            case RAIL:
                return preferences.getBoolean("pref_key_rail_enabled", true);
        }
        return true;
    }

    /**
     * トピックの購読状態を設定
     * @param pushType  プッシュの種類
     * @param enabled   購読中ならtrue
     */
    public void setEnabled(PushType pushType, boolean enabled) {
        // Writes only the preference and does not contact the push platform itself.
        switch (pushType) {
            case BIG_BUZZ:
                preferences.setBoolean("pref_key_bigbuzz_enabled", enabled);
                break;
            case NETA:
                preferences.setBoolean("pref_key_neta_enabled", enabled);
                break;
            case SPORTS:
                preferences.setBoolean("pref_key_sports_enabled", enabled);
                break;
            case ENTAME:
                preferences.setBoolean("pref_key_entame_enabled", enabled);
                break;
            case ANIMEGAME:
                preferences.setBoolean("pref_key_animegame_enabled", enabled);
                break;
            case RAIL:
                preferences.setBoolean("pref_key_rail_enabled", enabled);
                break;
        }
    }

    /**
     * Each constant maps to its key through a switch, not by ordinal, so reordering the constants
     * does not change stored values.
     */
    public enum PushType {
        BIG_BUZZ,
        NETA,
        RAIL,
        SPORTS,
        ENTAME,
        ANIMEGAME
    }
}
