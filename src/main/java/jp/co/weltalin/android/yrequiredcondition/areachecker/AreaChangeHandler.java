/*
 * Callback contract that receives an activity and an AreaType; DefaultAreaChangeHandler implements
 * it to show or hide a dialog.
 */
package jp.co.weltalin.android.yrequiredcondition.areachecker;

import androidx.fragment.app.FragmentActivity;

/**
 * Handler for changing AreaType
 */
public interface AreaChangeHandler {
    void onUpdateCurrentArea(FragmentActivity activity, AreaType areaType);
}
