package jp.co.weltalin.android.ybuzzdetection;

public interface ResultListener {
    /**
     * Receives the result as a BaseLogActivity2 instance.
     */
    public void onResult(BaseLogActivity2 result);
}
