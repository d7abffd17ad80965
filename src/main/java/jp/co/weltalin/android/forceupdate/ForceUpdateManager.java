/*
 * Holds one manager for the whole process that runs update checks in the background and shows
 * either an update dialog or an area dialog in each FragmentActivity. initialize must run first,
 * because it creates the UpdateChecker and stores the config that the other methods read. register
 * hooks activity creation and starts a check. checkForUpdate publishes LOADING, then SUCCESS or
 * FAILED, into one shared LiveData. Each FragmentActivity created after register observes that
 * LiveData and passes every non-null result to onUpdateResult, which chooses the dialog.
 */
package jp.co.weltalin.android.forceupdate;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import jp.co.weltalin.android.forceupdate.exception.UpdateException;
import jp.co.weltalin.android.forceupdate.logging.LogManager;
import jp.co.weltalin.android.forceupdate.vo.LoadResult;
import jp.co.weltalin.android.forceupdate.vo.UpdateInfo;
import jp.co.weltalin.android.yrequiredcondition.areachecker.AreaType;
import jp.co.weltalin.android.yrequiredcondition.areachecker.DefaultDialogPresenter;
import jp.co.weltalin.android.yrequiredcondition.config.AvailableAreaCheckConfiguration;

public class ForceUpdateManager {
    // バックグランドで都度更新があるかどうかをチェックする

    UpdateConfig config;
    private UpdateChecker updateChecker;
    /**
     * Shared by every observing activity, and it keeps the last result, so an activity that starts
     * observing later still gets the latest state.
     */
    private final MutableLiveData<LoadResult<UpdateInfo>> updateInfoData = new MutableLiveData<>();
    /**
     * Assigned by initialize only when area checking is enabled; otherwise it stays null, which
     * showAreaDialog checks.
     */
    private AvailableAreaCheckConfiguration areaConfig;

    /**
     * Package-private, so normal callers get the single instance from InstanceHolder through
     * getInstance.
     */
    ForceUpdateManager() {}

    public static ForceUpdateManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void dismissDialog(FragmentManager manager) {
        updateChecker.dismissDialog(manager);
    }

    /**
     * Static, so register removes and re-adds this same object each time and the Application holds
     * one registration.
     */
    private static final Application.ActivityLifecycleCallbacks lifecycleCallbacks =
            new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    // Only a FragmentActivity supplies the lifecycle owner and support fragment
                    // manager that the dialogs need, so other activities never get a dialog.
                    if (activity instanceof FragmentActivity) {
                        FragmentActivity fragmentActivity = (FragmentActivity) activity;
                        // The observer is bound to this activity's lifecycle, so LiveData drops it
                        // once the activity is destroyed.
                        ForceUpdateManager.getInstance().getUpdateInfo()
                                // 取得したアップデート情報を判定し、アップデートが有った場合はダイアログを表示
                                .observe(fragmentActivity, result -> {
                                    if (result != null) {
                                        ForceUpdateManager.getInstance()
                                                .onUpdateResult(fragmentActivity, result);
                                    }
                                });
                    }
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            };

    public void register(Application application) {
        // Removing first means a second register call does not add the same callbacks twice.
        application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        // Starts an unfiltered check at once; activities created later still receive its result
        // from the LiveData.
        checkForUpdate(null);
    }

    public void checkForUpdate(UpdateInfo.UpdateFilter filter) {
        // LiveData.setValue must be called on the main thread, so this method must be too; the
        // final result arrives later through postValue.
        updateInfoData.setValue(LoadResult.loading());
        // Each call starts a separate background thread in the checker, so overlapping calls each
        // post a result and a later post replaces an earlier one.
        updateChecker.checkInBackground(new UpdateCallback() {
            @Override
            public void onSuccess(UpdateInfo info) {
                updateInfoData.postValue(LoadResult.success(info));
            }

            @Override
            public void onFailure(UpdateException exception) {
                updateInfoData.postValue(LoadResult.failed(exception));
            }
        }, filter);
    }

    public LiveData<LoadResult<UpdateInfo>> getUpdateInfo() {
        return updateInfoData;
    }

    public boolean isStrictMode() {
        return config.mode == UpdateConfig.CheckMode.STRICT;
    }

    /**
     * LOADING has no case, so a pending check shows nothing; SUCCESS with data opens the update
     * dialog, and FAILED can open the area dialog.
     */
    void onUpdateResult(FragmentActivity fragmentActivity, LoadResult<UpdateInfo> result) {
        switch (result.getStatus()) {
            case SUCCESS:
                if (result.getData() != null) {
                    getInstance().showDialog(fragmentActivity.getSupportFragmentManager(), result.getData());
                }
                break;
            case FAILED:
                // リクエストがGDPRを理由に失敗した場合は、エリア判定のダイアログを表示する
                // なお、判定処理を意図的に無効化している場合は実行しない
                if (config.isAreaCheckEnabled() && result.getError() != null
                        && result.getError().getReason() == AreaType.GDPR) {
                    showAreaDialog(fragmentActivity.getSupportFragmentManager());
                }
                break;
        }
    }

    public void showDialog(FragmentManager manager, UpdateInfo info) {
        // Closes any open update dialog first, so a new result replaces it rather than stacking a
        // second dialog under the same tag.
        dismissDialog(manager);
        updateChecker.showDialog(manager, info);
    }

    public void showAreaDialog(FragmentManager manager) {
        // Both conditions matter: area checking can be disabled, and areaConfig stays null when
        // initialize skipped it.
        if (config.isAreaCheckEnabled() && areaConfig != null) {
            new DefaultDialogPresenter().openDialog(manager, areaConfig.getAlertConfig());
        }
    }

    public void initialize(Context context, UpdateConfig config) {
        // With checking disabled, areaConfig keeps its earlier value, which is null on a first
        // initialize, and showAreaDialog then does nothing.
        if (!config.isAreaCheckEnabled()) {
            LogManager.getLogger().info("Area checking is disabled.");
        } else {
            // When the config has no area configuration of its own, one built from the context is
            // used instead.
            areaConfig = config.getAreaConfig() != null
                    ? config.getAreaConfig() : new AvailableAreaCheckConfiguration(context);
        }
        // The new checker starts with a no-op logger; setChecker then installs the config's logger
        // in the global LogManager.
        setChecker(new UpdateChecker(context, config), config);
        this.config = config;
    }

    void setChecker(UpdateChecker checker, UpdateConfig config) {
        // Package-private so another checker can be injected; only the logger is read from the
        // config.
        updateChecker = checker;
        updateChecker.setLogger(config.getLogger());
    }

    /**
     * The instance is created when getInstance first loads this holder class, not when
     * ForceUpdateManager itself loads.
     */
    private static class InstanceHolder {
        private static final ForceUpdateManager INSTANCE = new ForceUpdateManager();
    }
}
