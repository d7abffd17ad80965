/*
 * Callback that receives a clicked View together with its speech text.
 */
package jp.co.weltalin.android.ybuzzdetection;

import android.view.View;

public interface AudioInputListener {
    void onItemClick(View v, String speechText);
}
