/*
 * Static setters that place two repositories into a WatchThemeFragment's package-visible fields: a
 * BuzzRepository into themeLoader and a WatchRepository into newsLoader.
 */
package jp.co.weltalin.android.ybuzzdetection.watch;

import jp.co.weltalin.android.ybuzzdetection.domain.repository.BuzzRepository;
import jp.co.weltalin.android.ybuzzdetection.domain.repository.WatchRepository;

public final class WatchFragmentSetters {
    public static void setPageInfo(WatchThemeFragment fragment, BuzzRepository source) {
        fragment.themeLoader = source;
    }

    public static void setPageSource(WatchThemeFragment fragment, WatchRepository source) {
        fragment.newsLoader = source;
    }
}
