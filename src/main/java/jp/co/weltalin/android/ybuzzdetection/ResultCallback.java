/*
 * Single-method callback that receives a result code, a created-date string, a byte array and a
 * count.
 */
package jp.co.weltalin.android.ybuzzdetection;

public interface ResultCallback {
    void onResult(int resultCode, String lastBuzzCreatedDate, byte[] buzzNumberChange, int minBuzz10Count);
}
