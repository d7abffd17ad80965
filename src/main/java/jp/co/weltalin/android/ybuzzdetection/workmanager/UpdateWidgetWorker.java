package jp.co.weltalin.android.ybuzzdetection.workmanager;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.concurrent.TimeUnit;

import jp.co.weltalin.android.ybuzzdetection.rail.RailDelayUtil;

/**
 * The rail widget's periodic refresh: each run asks the widget provider to reload its list, which
 * fetches the lines' delays again.
 */
public final class UpdateWidgetWorker extends Worker {
    public static final Companion Companion = new Companion();

    public UpdateWidgetWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @Override
    public ListenableWorker.Result doWork() {
        RailDelayUtil.sendBroadcast(getApplicationContext(), "jp.co.weltalin.android.ybuzzdetection.ACTION_UPDATE_LIST");
        return ListenableWorker.Result.success();
    }

    public static final class Companion {
        private Companion() {
        }

        public void schedule(Context context) {
            // The shortest period WorkManager allows. REPLACE starts the period anew, so each
            // call (widget update, screen on or off) also refreshes the list at once.
            Constraints constraints = new Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build();
            PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(UpdateWidgetWorker.class, 15, TimeUnit.MINUTES)
                    .setConstraints(constraints)
                    .build();
            WorkManager.getInstance(context.getApplicationContext())
                    .enqueueUniquePeriodicWork("update_widget_worker", ExistingPeriodicWorkPolicy.REPLACE, request);
        }

        public void cancel(Context context) {
            WorkManager.getInstance(context.getApplicationContext()).cancelUniqueWork("update_widget_worker");
        }
    }
}
