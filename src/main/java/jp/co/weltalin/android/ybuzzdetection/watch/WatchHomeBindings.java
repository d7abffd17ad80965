package jp.co.weltalin.android.ybuzzdetection.watch;

import jp.co.weltalin.android.ybuzzdetection.domain.repository.WatchRepository;

/**
 * Assigns the fragment's package-private repository field from outside the fragment.
 */
public final class WatchHomeBindings {
    // Sets the repository field of the fragment
    public static void setLoader(WatchHomeFragment fragment, WatchRepository l) {
        fragment.loader = l;
    }
}
