/*
 * Contract for handing dependencies to the list edit activity.
 */
package jp.co.weltalin.android.ybuzzdetection.watch;

public interface ListEditInjector {

    void inject(YBuzzDetectionWatchListEditActivity activity);
}
