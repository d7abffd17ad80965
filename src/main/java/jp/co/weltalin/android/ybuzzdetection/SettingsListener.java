/*
 * Callback that receives the SettingsActivity when settings are selected.
 */
package jp.co.weltalin.android.ybuzzdetection;

public interface SettingsListener {

    void onSettingsSelected(SettingsActivity activity);
}
