/*
 * Image button that adds a custom badge drawable state after setBadge(true), so a state-list
 * drawable can show a badged variant.
 */
package jp.co.weltalin.android.ybuzzdetection.search;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

import jp.co.weltalin.android.ybuzzdetection.R;

public class FavoriteButton extends AppCompatImageButton {

    private static final int[] BADGE_STATE = { R.attr.state_badge };

    private boolean badge = false;

    public FavoriteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Reserves two extra slots, which leaves room for mergeDrawableStates to write the single
        // badge state.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 2);

        if (badge) {
            mergeDrawableStates(drawableState, BADGE_STATE);
        }

        return drawableState;
    }

    public void setBadge(boolean b) {
        badge = b;
        refreshDrawableState();
    }
}
