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
 * Checks the saved queries for new posts. In the daytime it asks the count API how many posts
 * each stored query has had since the favorite was last opened (FavoritePushStore.shareFavorite
 * with the count-and-notify action); the request service stores the counts and notifies, through
 * FavoriteNotifier, each query with new posts whose notification setting allows it.
 */
public final class FavoriteNewWorker extends Worker {
    public static final Companion Companion = new Companion();

    private static final String NAME = "favorite_new_worker";

    public FavoriteNewWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @Override
    public ListenableWorker.Result doWork() {
        FavoritePushStore store = new FavoritePushStore(getApplicationContext());
        if (store.isDaytime()) {
            store.shareFavorite("jp.co.weltalin.android.ybuzzdetection.ACTION_REQUEST_TWEET_COUNT_NOTIFY");
        }
        return ListenableWorker.Result.success();
    }

    public static final class Companion {
        private Companion() {
        }

        private static Constraints network() {
            return new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
        }

        /** Every three hours while a favorite is active; KEEP leaves a running schedule as it is. */
        public void schedule(Context context) {
            PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(FavoriteNewWorker.class, 3, TimeUnit.HOURS)
                    .setConstraints(network())
                    .build();
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(NAME, ExistingPeriodicWorkPolicy.KEEP, request);
        }

        public void cancel(Context context) {
            WorkManager.getInstance(context).cancelUniqueWork(NAME);
        }

        /** One check now, after a favorite was added or its new-post notification turned on. */
        public void enqueue(Context context) {
            OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(FavoriteNewWorker.class)
                    .setConstraints(network())
                    .build();
            WorkManager.getInstance(context).enqueueUniqueWork(NAME + "_now", ExistingWorkPolicy.REPLACE, request);
        }
    }
}
