package jp.co.weltalin.yconnect.sso.update;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.core.oauth2.OAuthTokens;
import jp.co.weltalin.yconnect.manager.LoginDataManager;

/**
 * The one-time update of tokens stored before the v2 token endpoint: each signed-in YID with a
 * refresh token gets its tokens refreshed once at that endpoint, and the update is then recorded
 * as complete.
 */
public final class TokenUpdater {

    private TokenUpdater() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("yconnect_token_update", Context.MODE_PRIVATE);
    }

    /** The YIDs whose tokens still need the update: none once it is complete. */
    public static List<String> findTargetYids(Context context, List<String> yids) {
        List<String> targets = new ArrayList<>();
        if (prefs(context).getBoolean("complete", false)) {
            return targets;
        }
        for (String yid : yids) {
            OAuthTokens tokens = LoginDataManager.getInstance().getTokens(context, yid);
            if (tokens != null && tokens.getRefreshToken() != null) {
                targets.add(yid);
            }
        }
        return targets;
    }

    public static boolean isAllUpdated(Context context, List<String> yids) {
        return findTargetYids(context, yids).isEmpty();
    }

    /** Refreshes each YID's tokens; false when any of them fails. */
    public static boolean updateTokens(Context context, List<String> yids) {
        boolean updated = true;
        for (String yid : yids) {
            try {
                updated &= YJLoginManager.getInstance().executeRefreshAccessToken(context, yid, true) != null;
            } catch (Throwable e) {
                updated = false;
            }
        }
        return updated;
    }

    public static void complete(Context context) {
        prefs(context).edit().putBoolean("complete", true).apply();
    }
}
