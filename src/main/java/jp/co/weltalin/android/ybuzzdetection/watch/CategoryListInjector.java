/*
 * Contract for handing dependencies to the category list activity.
 */
package jp.co.weltalin.android.ybuzzdetection.watch;

public interface CategoryListInjector {

    void inject(YBuzzDetectionWatchCategoryListActivity activity);
}
