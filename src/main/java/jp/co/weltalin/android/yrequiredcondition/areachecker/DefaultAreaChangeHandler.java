/*
 * Shows the configured alert dialog when the area is GDPR and dismisses it for every other
 * AreaType, including AVAILABLE and UNKNOWN. Both branches go through the DialogPresenter using
 * the activity's support FragmentManager. The dialog contents come from the configuration's alert
 * config. The synthetic constructor substitutes a new DefaultDialogPresenter when bit 2 of its
 * mask is set, which is how YRequiredCondition builds its default handler.
 */
package jp.co.weltalin.android.yrequiredcondition.areachecker;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import kotlin.jvm.internal.DefaultConstructorMarker;

import jp.co.weltalin.android.yrequiredcondition.config.AvailableAreaCheckConfiguration;

/**
 * This object display or hide dialog when no available area detected.
 */
public final class DefaultAreaChangeHandler implements AreaChangeHandler {
    private final AvailableAreaCheckConfiguration config;
    private final DialogPresenter dialogPresenter;

    public DefaultAreaChangeHandler(AvailableAreaCheckConfiguration config, DialogPresenter dialogPresenter) {
        this.config = config;
        this.dialogPresenter = dialogPresenter;
    }

    public /* synthetic */ DefaultAreaChangeHandler(AvailableAreaCheckConfiguration availableAreaCheckConfiguration, DialogPresenter dialogPresenter, int i, DefaultConstructorMarker marker) {
        // With mask 2, the passed presenter is discarded, so a null passed there is never used.
        this(availableAreaCheckConfiguration, (i & 2) != 0 ? new DefaultDialogPresenter() : dialogPresenter);
    }

    @Override
    public void onUpdateCurrentArea(FragmentActivity activity, AreaType areaType) {
        if (areaType == AreaType.GDPR) {
            DialogPresenter dialogPresenter = this.dialogPresenter;
            FragmentManager manager = activity.getSupportFragmentManager();
            dialogPresenter.openDialog(manager, this.config.getAlertConfig());
            // Returning here keeps the dismiss call below from closing the dialog that was just
            // opened.
            return;
        }
        DialogPresenter dialogPresenter2 = this.dialogPresenter;
        FragmentManager manager2 = activity.getSupportFragmentManager();
        dialogPresenter2.dismissDialog(manager2);
    }
}
