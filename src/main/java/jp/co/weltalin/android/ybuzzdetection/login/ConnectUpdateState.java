package jp.co.weltalin.android.ybuzzdetection.login;

/**
 * Where the login SDK's data update stands (see YLoginHelper.getUpdateStatus).
 */
public enum ConnectUpdateState {
    NEED,
    UPDATING,
    NO_NEED,
    ERROR
}
