/*
 * Abstraction over showing and hiding the area alert dialog through a FragmentManager, so
 * DefaultAreaChangeHandler can be given any presenter.
 */
package jp.co.weltalin.android.yrequiredcondition.areachecker;

import androidx.fragment.app.FragmentManager;

import jp.co.weltalin.android.yrequiredcondition.config.AvailableAreaCheckConfiguration;

public interface DialogPresenter {
    void dismissDialog(FragmentManager fragmentManager);

    void openDialog(FragmentManager fragmentManager, AvailableAreaCheckConfiguration.AlertConfig alertConfig);
}
