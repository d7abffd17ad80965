/*
 * Application entry point that sets up the app's services once per process. onCreate publishes the
 * instance for getInstance. It then starts, in a fixed order, login, force update, notification
 * channels, favorite workers, shortcuts, the watch list, logging, the cookie library, a
 * YConnectUpdateToV2Worker job, adjust, push and night mode.
 */
package jp.co.weltalin.android.ybuzzdetection;

import android.os.Build;

import androidx.appcompat.app.AppCompatDelegate;

import javax.inject.Inject;

import jp.co.weltalin.android.ads.acookie.YJACookieLibrary;
import jp.co.weltalin.android.ybuzzdetection.domain.repository.AbTestRepository;
import jp.co.weltalin.android.ybuzzdetection.domain.repository.CustomLogRepository;
import jp.co.weltalin.android.ybuzzdetection.login.YLoginHelper;
import jp.co.weltalin.android.ybuzzdetection.presentation.service.AdjustService;
import jp.co.weltalin.android.ybuzzdetection.presentation.service.NightModeService;
import jp.co.weltalin.android.ybuzzdetection.push.NotificationSettings;
import jp.co.weltalin.android.ybuzzdetection.push.PushManager;
import jp.co.weltalin.android.ybuzzdetection.search.AppShortcutRecorder;
import jp.co.weltalin.android.ybuzzdetection.search.AppShortcutRecorderApi25;
import jp.co.weltalin.android.ybuzzdetection.search.FavoritePushStore;
import jp.co.weltalin.android.ybuzzdetection.useractionlogger.UserActionLoggerUtil;
import jp.co.weltalin.android.ybuzzdetection.util.ForceUpdate;
import jp.co.weltalin.android.ybuzzdetection.watch.WatchListManager;
import jp.co.weltalin.android.ybuzzdetection.workmanager.YConnectUpdateToV2Worker;

public class YBuzzDetectionApplication extends TopicActionLogger {

    /**
     * Set in onCreate after super.onCreate, so getInstance returns null before that point,
     * including during the superclass's onCreate.
     */
    private static YBuzzDetectionApplication instance;

    @Inject
    CustomLogRepository initializer;

    @Inject
    AbTestRepository analytics;

    @Inject
    AdjustService adjust;

    @Inject
    NightModeService nightModeService;

    public static YBuzzDetectionApplication getInstance() {
        return instance;
    }

    private void initPush() {
        PushManager.getInstance().initialize(getApplicationContext());
    }

    @Override
    public void onCreate() {
        // The injected fields are first read after this call, so they must be filled by the time
        // it returns.
        super.onCreate();

        instance = this;

        YLoginHelper.initLoginManager(getApplicationContext());
        ForceUpdate.checkForceUpdate(this);
        ForceUpdate.initForceUpdate(this);

        // Create notification channels for Android API level 26
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationSettings.createNotificationChannels2(getApplicationContext());
        }

        // Built on the application context; the notification settings screen builds its own
        // FavoritePushStore on the activity.
        FavoritePushStore favoriteStore = new FavoritePushStore(getApplicationContext());
        favoriteStore.refreshWorkers();

        AppShortcutRecorder recorder = AppShortcutRecorderApi25.getInstance();
        recorder.init(getApplicationContext());

        // Initialize watch list
        WatchListManager.init(getApplicationContext());

        initializer.start(this, false);

        initHooks();

        UserActionLoggerUtil.Companion.start(this);

        YJACookieLibrary.init(getApplicationContext(), false);

        YConnectUpdateToV2Worker.Companion.enqueue(getApplicationContext());

        adjust.init(this);
        // Push is initialized with the application context after the login and channel setup
        // above.
        initPush();

        // Night mode is applied last, read from the stored setting through NightModeService, and
        // becomes the default for activities created afterwards.
        AppCompatDelegate.setDefaultNightMode(nightModeService.getNightModeSetting()
          .getAppCompatMode());
    }

    private void initHooks() {
    }
}
