/*
 * Single-method contract through which a generated dependency component injects its fields into
 * the photo viewer activity.
 */
package jp.co.weltalin.android.ybuzzdetection.view;

public interface ActivityInjector {
    void injectActivity(YBuzzDetectionPhotoViewerActivity activity);
}
