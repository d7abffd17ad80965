/*
 * Base fragment for menu-driven screens: subclasses fill a Menu in prepareMenu and record
 * completion with markMenuSetupDone. isMenuSelected compares each instance's own menuId with one
 * selection that is shared by every instance through a static field.
 */
package jp.co.weltalin.android.ybuzzdetection.watch;

import android.content.Context;
import android.view.Menu;

import androidx.fragment.app.FragmentActivity;

public abstract class BaseMenuFragment extends InjectableFragment {
    /**
     * Static, so one call to setSelectedMenuId changes what isMenuSelected returns in every
     * instance at once; it starts at 0, which matches any fragment whose menuId was never set.
     */
    private static int selectedMenuId = 0;

    protected int menuId;
    protected FragmentActivity parentActivity;
    private boolean menuSetupDone = false;

    protected void onMenuReady() {
    }

    public abstract void prepareMenu(int menuId, Menu menu);

    public static void setSelectedMenuId(int menuId) {
        selectedMenuId = menuId;
    }

    public void markMenuSetupDone() {
        menuSetupDone = true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        parentActivity = getActivity();
    }

    public boolean isMenuSetupDone() {
        return menuSetupDone;
    }

    protected boolean isMenuSelected() {
        return selectedMenuId == menuId;
    }
}
