/*
 * Runs the application's version check once a day in the background through WorkManager. The
 * nested scheduler enqueues a unique periodic request that needs a network connection. doWork
 * calls the application's version-check manager and asks WorkManager for a retry when that throws.
 */
package jp.co.weltalin.android.ybuzzdetection.workmanager;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.concurrent.TimeUnit;

import jp.co.weltalin.android.ybuzzdetection.YBuzzDetectionApplication;

public final class VersionCheckWorker extends Worker {
    /**
     * This is the only scheduler instance, since its constructor is private.
     */
    public static final VersionCheckScheduler scheduler = new VersionCheckScheduler();

    public VersionCheckWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @Override
    public ListenableWorker.Result doWork() {
        try {
            YBuzzDetectionApplication application = YBuzzDetectionApplication.getInstance();

            application.getVersionCheckManager().checkVersion();

            ListenableWorker.Result success = ListenableWorker.Result.success();
            return success;
        } catch (Exception e) {
            ListenableWorker.Result retry = ListenableWorker.Result.retry();
            return retry;
        }
    }

    public static final class VersionCheckScheduler {
        private VersionCheckScheduler() {
        }

        public final void enqueue(Context applicationContext) {
            WorkRequest.Builder builder = new PeriodicWorkRequest.Builder(
                    VersionCheckWorker.class, 1, TimeUnit.DAYS
            );

            Constraints.Builder constraintsBuilder = new Constraints.Builder();
            constraintsBuilder.setRequiredNetworkType(NetworkType.CONNECTED);

            PeriodicWorkRequest request = (PeriodicWorkRequest) builder.setConstraints(constraintsBuilder.build()).build();

            // KEEP leaves an already scheduled "version_check_worker" as it is. Calling enqueue on
            // every start therefore does not reset the one-day interval.
            WorkManager.getInstance(applicationContext).enqueueUniquePeriodicWork("version_check_worker", ExistingPeriodicWorkPolicy.KEEP, request);
        }
    }
}
