package jp.co.weltalin.android.ybuzzdetection.presentation.service;

import android.app.Application;

/**
 * The install-attribution service that the Application starts in onCreate.
 */
public interface AdjustService {
    void init(Application application);
}
