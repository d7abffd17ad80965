package jp.co.weltalin.android.ybuzzdetection.workmanager;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.sso.YJLoginException;

/**
 * The one-time update of the login SDK's stored data to its v2 form: when the SDK says an update
 * is needed, the stored tokens are updated. Success once nothing is left to update, retry while
 * something is, failure when the stored data was too old to keep (the SDK has then cleared it).
 */
public final class YConnectUpdateToV2Worker extends Worker {
    public static final Companion Companion = new Companion();

    public YConnectUpdateToV2Worker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @Override
    public ListenableWorker.Result doWork() {
        Context context = getApplicationContext();
        YJLoginManager loginManager = YJLoginManager.getInstance();
        try {
            if (loginManager.needsDataUpdate(context)) {
                loginManager.updateTokensIfNeeded(context);
                if (loginManager.needsDataUpdate(context)) {
                    return ListenableWorker.Result.retry();
                }
            }
            return ListenableWorker.Result.success();
        } catch (YJLoginException e) {
            return ListenableWorker.Result.failure();
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public void enqueue(Context applicationContext) {
            // The update needs the token endpoint, so it waits for a network. KEEP leaves a
            // pending request in place when the app starts again before it has run.
            Constraints constraints = new Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build();
            OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(YConnectUpdateToV2Worker.class)
                    .setConstraints(constraints)
                    .build();
            WorkManager.getInstance(applicationContext)
                    .enqueueUniqueWork("yconnect_update_to_v2_worker", ExistingWorkPolicy.KEEP, request);
        }
    }
}
