package jp.co.weltalin.android.ybuzzdetection.domain.service;

import android.app.Application;
import android.util.Log;

import jp.co.weltalin.android.ybuzzdetection.presentation.service.AdjustService;

/**
 * Plain stand-in for the ad-attribution SDK behind AdjustService (an ad service, not rebuilt here):
 * init logs the start and sends nothing.
 */
public class TrackerServiceImpl implements AdjustService {

    @Override
    public void init(Application application) {
        Log.i("TrackerService", "attribution stand-in started for " + application.getPackageName());
    }
}
