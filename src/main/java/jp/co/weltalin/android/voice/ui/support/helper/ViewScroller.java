package jp.co.weltalin.android.voice.ui.support.helper;

import android.view.View;
import android.view.ViewGroup;

public final class ViewScroller {

    private ViewScroller() {
    }

    /**
     * Leaves px below the view in its scrolling list, so that the last row can slide in from below
     * and still be scrolled fully into sight.
     */
    public static void setBottomMargin(View view, int px) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.bottomMargin = px;
        view.setLayoutParams(params);
    }
}
