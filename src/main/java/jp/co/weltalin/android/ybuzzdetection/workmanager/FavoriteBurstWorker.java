package jp.co.weltalin.android.ybuzzdetection.workmanager;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.concurrent.TimeUnit;

import jp.co.weltalin.android.ybuzzdetection.search.FavoritePushStore;

/**
 * Checks the saved queries for a burst. In the daytime it sends the stored queries to the burst
 * API (FavoritePushStore.shareFavoriteList); the request service then notifies, through
 * FavoriteNotifier, each query that the API reports as bursting and whose notification is due.
 */
public final class FavoriteBurstWorker extends Worker {
    public static final Companion Companion = new Companion();

    private static final String NAME = "favorite_burst_worker";

    public FavoriteBurstWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @Override
    public ListenableWorker.Result doWork() {
        FavoritePushStore store = new FavoritePushStore(getApplicationContext());
        if (store.isDaytime()) {
            store.shareFavoriteList();
        }
        return ListenableWorker.Result.success();
    }

    public static final class Companion {
        private Companion() {
        }

        private static Constraints network() {
            return new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
        }

        /** Every hour while a favorite is active; KEEP leaves a running schedule as it is. */
        public void schedule(Context context) {
            PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(FavoriteBurstWorker.class, 1, TimeUnit.HOURS)
                    .setConstraints(network())
                    .build();
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(NAME, ExistingPeriodicWorkPolicy.KEEP, request);
        }

        public void cancel(Context context) {
            WorkManager.getInstance(context).cancelUniqueWork(NAME);
        }

        /** One check now, after a favorite was added or its burst notification turned on. */
        public void enqueue(Context context) {
            OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(FavoriteBurstWorker.class)
                    .setConstraints(network())
                    .build();
            WorkManager.getInstance(context).enqueueUniqueWork(NAME + "_now", ExistingWorkPolicy.REPLACE, request);
        }
    }
}
