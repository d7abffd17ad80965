/*
 * Sets a LicenseActivity's analytics tracker by writing the passed instance straight into its
 * customLogRepository field.
 */
package jp.co.weltalin.android.ybuzzdetection;

import jp.co.weltalin.android.ybuzzdetection.domain.repository.AnalyticsTracker;

// LicenseActivityアナリティクス送信クラスのセットアップ用クラス
public final class LicenseTrackerSetter {

    // LicenseActivityアナリティクス送信クラスの注入
    public static void injectTracker(LicenseActivity activity, AnalyticsTracker customLogRepository) {
        activity.customLogRepository = customLogRepository;
    }
}
