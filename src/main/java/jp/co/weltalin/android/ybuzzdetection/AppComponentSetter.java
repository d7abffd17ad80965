/*
 * Static setters that replace collaborator fields on an existing YBuzzDetectionApplication
 * instance after it has been created. Each method writes exactly one field of the given instance
 * and keeps no state of its own.
 */
package jp.co.weltalin.android.ybuzzdetection;

import jp.co.weltalin.android.ybuzzdetection.domain.repository.AbTestRepository;
import jp.co.weltalin.android.ybuzzdetection.domain.repository.CustomLogRepository;
import jp.co.weltalin.android.ybuzzdetection.presentation.service.AdjustService;
import jp.co.weltalin.android.ybuzzdetection.presentation.service.NightModeService;

/**
 * A utility class for YBuzzDetectionApplication
 * YBuzzDetectionApplicationのインスタンスの差し替えを行うメソッドのコンテナーです。
 **/
public final class AppComponentSetter {

    /**
     * Each setter stores its argument unchanged, so passing null clears that field on the
     * application.
     */
    public static void setStatusHandler(YBuzzDetectionApplication application, AbTestRepository statusHandler) {
        application.analytics = statusHandler;
    }

    public static void setTrackerI(YBuzzDetectionApplication application, AdjustService trackerI) {
        application.adjust = trackerI;
    }

    public static void setTrackerG(YBuzzDetectionApplication application, CustomLogRepository trackerG) {
        application.initializer = trackerG;
    }

    public static void setTrackerJ(YBuzzDetectionApplication application, NightModeService trackerJ) {
        application.nightModeService = trackerJ;
    }

}
