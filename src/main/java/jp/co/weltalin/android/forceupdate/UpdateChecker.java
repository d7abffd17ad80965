/*
 * Fetches update entries through a fetch-and-parse pipeline, picks the first entry that should be
 * displayed for the installed app version and the current time, and reports the outcome to an
 * UpdateCallback. checkInBackground runs performCheck on a new thread. performCheck calls
 * fetchUpdateInfo, which fails early on an app version error, then fetches and filters. Success
 * and failure both go to the executor, which by default posts them to the main thread. The class
 * also shows and dismisses the update dialog under one fixed fragment tag, and installs the logger
 * in the global LogManager.
 */
package jp.co.weltalin.android.forceupdate;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.core.util.Pair;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;
import java.util.concurrent.Executor;

import jp.co.weltalin.android.forceupdate.fetch.FetchPipeline;
import jp.co.weltalin.android.forceupdate.fetch.HttpFetcher;
import jp.co.weltalin.android.forceupdate.fetch.ThrowingSupplier;
import jp.co.weltalin.android.forceupdate.fetch.UpdateInfoParser;
import jp.co.weltalin.android.forceupdate.dialog.UpdateDialogFragment;
import jp.co.weltalin.android.forceupdate.exception.UpdateException;
import jp.co.weltalin.android.forceupdate.logging.LogManager;
import jp.co.weltalin.android.forceupdate.logging.Logger;
import jp.co.weltalin.android.forceupdate.logging.NoOpLogger;
import jp.co.weltalin.android.forceupdate.vo.AppVersion;
import jp.co.weltalin.android.forceupdate.vo.UpdateInfo;
import jp.co.weltalin.android.forceupdate.vo.UpdateInfo.UpdateFilter;
import jp.co.weltalin.android.yrequiredcondition.areachecker.AreaType;

class UpdateChecker {
    /**
     * Static, so matching is serialized across all checker instances, not just within one.
     */
    private static final Object lock = new Object();
    /**
     * Turns the fetched JSON text and area into the parsed update list paired with the same area;
     * execute runs both steps.
     */
    private final FetchPipeline<
            Pair<String, AreaType>, // Json, Area
            Pair<List<UpdateInfo>, AreaType> // Info List, Area
            > cache;
    private AppVersion infoProvider;
    private TimeSource timeSource;
    private final Executor executor;

    /**
     * Builds the HTTP fetcher from the config's client, endpoint and area checker; the logger is a
     * no-op until setLogger replaces it.
     */
    UpdateChecker(Context context, UpdateConfig config) {
        this(new HttpFetcher(config.getClient(), config.getEndpoint(), config.getAreaChecker()),
                context, new NoOpLogger()
        );
    }

    private void notifyFailure(final UpdateCallback callback, final UpdateException exception) {
        // Hands the callback to the executor rather than calling it on the worker thread; by
        // default that means the main thread.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(exception);
            }
        });
    }

    private void notifySuccess(final UpdateCallback callback, final UpdateInfo info) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(info);
            }
        });
    }

    /**
     * Returns the first entry, in list order, that shouldDisplay accepts; returns null if no entry
     * qualifies, which includes an empty list. The filter is passed through as given, including
     * the null that register supplies.
     */
    UpdateInfo findMatchingUpdate(List<UpdateInfo> updates, UpdateFilter filter) {
        synchronized (lock) {
            for (UpdateInfo info : updates) {
                // The clock is read again for each entry, so entries can be compared against
                // slightly different times.
                if (info.shouldDisplay(infoProvider, timeSource.getCurrentTimeMillis(), filter)) {
                    return info;
                }
            }
        }
        return null;
    }

    void dismissDialog(FragmentManager manager) {
        // This tag must match the one used in showDialog, or the dialog will not be found.
        Fragment fragment = manager.findFragmentByTag("jp.co.weltalin.android.forceupdate.ForceUpdate.dialog");
        if (fragment instanceof DialogFragment) {
            DialogFragment dialogFragment = (DialogFragment) fragment;
            Dialog dialog = dialogFragment.getDialog();
            // A fragment whose dialog is missing or already hidden is left as it is.
            if (dialog != null && dialog.isShowing()) {
                dialogFragment.dismiss();
            }
        }
    }

    Pair<List<UpdateInfo>, AreaType> fetchUpdateInfos() throws UpdateException {
        return cache.execute();
    }

    void showDialog(FragmentManager manager, UpdateInfo info) {
        UpdateDialogFragment.newInstance(info)
                .show(manager, "jp.co.weltalin.android.forceupdate.ForceUpdate.dialog");
    }

    void setLogger(Logger logger) {
        // Replacing null here means LogManager never receives a null logger from this method.
        if (logger == null) {
            logger = new NoOpLogger();
        }
        LogManager.setLogger(logger);
    }

    /**
     * Creates a new thread on every call, with no reuse or limit, so repeated calls run checks at
     * the same time.
     */
    void checkInBackground(final UpdateCallback callback, final UpdateFilter filter) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                performCheck(callback, filter);
            }
        };
        Thread thread = new Thread(task);
        thread.start();
    }

    /**
     * Runs on the worker thread. A missing match is logged at info level and any other
     * UpdateException as an error. Any other exception is wrapped as an unknown error with
     * AreaType.UNKNOWN, so the callback still receives an UpdateException.
     */
    void performCheck(final UpdateCallback callback, final UpdateFilter filter) {
        Logger logger = LogManager.getLogger();
        try {
            notifySuccess(callback, fetchUpdateInfo(filter));
        } catch (UpdateException e) {
            if (e.getErrorCode() == UpdateException.ErrorCode2.NO_MATCH) {
                logger.info("該当するアップデートはありませんでした");
            } else {
                logger.error("アップデート情報の確認に失敗しました", e);
            }
            notifyFailure(callback, e);
        } catch (Exception e) {
            logger.error("例外が発生しました", e);
            notifyFailure(callback,
                    UpdateException.withAreaType(AreaType.UNKNOWN, UpdateException.unknownError(e)));
        }
    }

    /**
     * An app version error ends the check before any fetch. A null list, or a list with no
     * displayable entry, ends in a NO_MATCH error that carries the fetched area; for example, a
     * fetch returning (null, GDPR) throws NO_MATCH tagged GDPR.
     */
    UpdateInfo fetchUpdateInfo(UpdateFilter filter) throws UpdateException {
        if (infoProvider.hasError()) {
            throw infoProvider.getError();
        }
        Pair<List<UpdateInfo>, AreaType> pair = fetchUpdateInfos();
        List<UpdateInfo> updates = pair.first;
        AreaType areaType = pair.second;
        if (updates != null) {
            UpdateInfo info = findMatchingUpdate(updates, filter);
            if (info != null) {
                return info;
            }
        }
        // ここに到達した場合、条件に合致するアップデートが無かった
        throw UpdateException.withAreaType(areaType, UpdateException.noMatchError());
    }

    /**
     * Connects the fetcher to the parser and adds the app version, the system clock and the
     * main-thread executor.
     */
    private UpdateChecker(ThrowingSupplier<Pair<String, AreaType>> fetcher, Context context, Logger logger) {
        this(new FetchPipeline<>(
                fetcher,
                new UpdateInfoParser()
        ), new AppVersion(context), logger, new SystemTimeSource(), new MainThreadExecutor());
    }

    /**
     * Package-private so the pipeline, app version, clock and executor can be supplied directly;
     * it also replaces the global LogManager logger.
     */
    UpdateChecker(FetchPipeline<Pair<String, AreaType>, Pair<List<UpdateInfo>, AreaType>> cache,
            AppVersion infoProvider, Logger logger, TimeSource timeSource, Executor executor) {
        this.cache = cache;
        this.infoProvider = infoProvider;
        LogManager.setLogger(logger);
        this.timeSource = timeSource;
        this.executor = executor;
    }

    private static class MainThreadExecutor implements Executor {
        /**
         * Bound to the main looper, so posted callbacks run on the main thread whichever thread
         * calls execute.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    }

    static class SystemTimeSource implements TimeSource {
        @Override
        public long getCurrentTimeMillis() {
            return System.currentTimeMillis();
        }
    }
}
