/*
 * Callback that receives the FavoriteSettingsActivity when favorite settings are selected.
 */
package jp.co.weltalin.android.ybuzzdetection;

public interface FavoriteSettingsListener {

    void onFavoriteSettingsSelected(FavoriteSettingsActivity activity);
}
