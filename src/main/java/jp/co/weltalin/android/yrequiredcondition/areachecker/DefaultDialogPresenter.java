/*
 * Shows and dismisses a single AvailableAreaDialog, identified in the FragmentManager by a fixed
 * tag. Both methods look up that tag. They count the dialog as present only when the fragment is
 * an AvailableAreaDialog whose Dialog exists and is showing. Opening is skipped while one is
 * showing, so repeated GDPR updates do not stack dialogs. Dismissing does nothing when none is
 * showing.
 */
package jp.co.weltalin.android.yrequiredcondition.areachecker;

import android.app.Dialog;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import jp.co.weltalin.android.yrequiredcondition.config.AvailableAreaCheckConfiguration;
import jp.co.weltalin.android.yrequiredcondition.dialog.AvailableAreaDialog;

/**
 * Open dialog for urging user to stop using app.
 */
public final class DefaultDialogPresenter implements DialogPresenter {
    public DefaultDialogPresenter() {
    }

    private final boolean isShowingDialog(Dialog dialog) {
        // A fragment whose Dialog has not been created counts as not showing.
        return dialog != null ? dialog.isShowing() : false;
    }

    @Override
    public void dismissDialog(FragmentManager manager) {
        Fragment fragment = manager.findFragmentByTag("jp.co.weltalin.android.yrequiredcondition.AvailableArea.dialog");
        // A fragment under the tag that is not an AvailableAreaDialog, or whose dialog is hidden,
        // becomes null here and is left alone.
        AvailableAreaDialog availableAreaDialog = (AvailableAreaDialog) (((fragment instanceof AvailableAreaDialog) && isShowingDialog(((AvailableAreaDialog) fragment).getDialog())) ? fragment : null);
        if (availableAreaDialog != null) {
            availableAreaDialog.dismiss();
        }
    }

    @Override
    public void openDialog(FragmentManager manager, AvailableAreaCheckConfiguration.AlertConfig config) {
        Fragment fragment = manager.findFragmentByTag("jp.co.weltalin.android.yrequiredcondition.AvailableArea.dialog");
        if (!((fragment instanceof AvailableAreaDialog) && isShowingDialog(((AvailableAreaDialog) fragment).getDialog()))) {
            // The show tag matches the lookup tag, so later dismissDialog and openDialog calls
            // find this instance.
            AvailableAreaDialog.Companion.newInstance(config).show(manager, "jp.co.weltalin.android.yrequiredcondition.AvailableArea.dialog");
        }
    }
}
