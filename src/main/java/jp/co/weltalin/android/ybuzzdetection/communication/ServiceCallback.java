/*
 * Single-method callback that receives a YBuzzDetectionRequestService instance.
 */
package jp.co.weltalin.android.ybuzzdetection.communication;

public interface ServiceCallback {

    public void onServiceReady(YBuzzDetectionRequestService ybdRequestService);

}
