package jp.co.weltalin.android.ybuzzdetection;

import android.view.View;

/**
 * The host screen of the search box: starts voice input for the tapped view, with the search's
 * source label.
 */
public interface AudioInputListener {
    void requestAudioInput(View v, String speechText);
}
