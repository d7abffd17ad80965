package jp.co.weltalin.android.yas.useractionlogger;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the user-action logger SDK that useractionlogger/UserActionLoggerUtil calls (the SDK
 * is not in the tree and no registry serves it). It keeps the app id, user id, service and device
 * it is given and records each screen view with its space id; a run reads them from logcat (tag
 * UserActionLogger), a test through {@link #screenViews()}. Screen views sent before start() are
 * dropped, as nothing has been set up to send them.
 */
public final class UserActionLogger {
    private static final String TAG = "UserActionLogger";
    private static final List<ScreenView> screenViews = new ArrayList<>();
    private static String appId;
    private static String userId;
    private static String service;
    private static String device;

    private UserActionLogger() {
    }

    public static synchronized void start(Context context, String appId, String userId) {
        UserActionLogger.appId = appId;
        UserActionLogger.userId = userId;
    }

    public static synchronized void setService(String service) {
        UserActionLogger.service = service;
    }

    public static synchronized void setDevice(String device) {
        UserActionLogger.device = device;
    }

    public static synchronized void sendScreenView(Map<String, Object> params, String spaceId) {
        if (appId == null) {
            Log.w(TAG, "not started; screen view " + spaceId + " dropped");
            return;
        }
        ScreenView view = new ScreenView(spaceId, new HashMap<>(params), appId, userId, service, device);
        screenViews.add(view);
        Log.i(TAG, view.toString());
    }

    /** The screen views recorded so far, oldest first. */
    public static synchronized List<ScreenView> screenViews() {
        return Collections.unmodifiableList(new ArrayList<>(screenViews));
    }

    public static final class ScreenView {
        public final String spaceId;
        public final Map<String, Object> params;
        public final String appId;
        public final String userId;
        public final String service;
        public final String device;

        ScreenView(String spaceId, Map<String, Object> params, String appId, String userId, String service, String device) {
            this.spaceId = spaceId;
            this.params = params;
            this.appId = appId;
            this.userId = userId;
            this.service = service;
            this.device = device;
        }

        @Override
        public String toString() {
            return "space " + spaceId + " " + params + " app " + appId + " user " + userId + " service " + service + " device " + device;
        }
    }
}
