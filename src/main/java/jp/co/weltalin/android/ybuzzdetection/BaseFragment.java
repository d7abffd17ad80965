/*
 * Keeps a scrollable view in step with the activity's collapsing app bar and detaches that link
 * when the fragment's view is destroyed. setupScrollableContent registers an offset listener and
 * records both the bar and the listener, and onDestroyView uses that record to remove them. The
 * other public hooks are empty defaults for subclasses.
 */
package jp.co.weltalin.android.ybuzzdetection;

import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import com.google.android.material.appbar.AppBarLayout;

public abstract class BaseFragment extends BaseRefreshFragment {
    private AppBarLayout scrollAppBarLayout;
    private final List<AppBarLayout.OnOffsetChangedListener> offsetChangedListeners =
            new ArrayList<AppBarLayout.OnOffsetChangedListener>();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Removal runs before super.onDestroyView so the activity's app bar stops calling into a
        // view that is being destroyed.
        if (scrollAppBarLayout != null) {
            for (AppBarLayout.OnOffsetChangedListener l : offsetChangedListeners) {
                scrollAppBarLayout.removeOnOffsetChangedListener(l);
            }
        }
        offsetChangedListeners.clear();
        scrollAppBarLayout = null;
        super.onDestroyView();
    }

    /**
     * 一覧の先頭に戻る (タブの再選択時)
     */
    public void scrollToTop() {
    }

    /**
     * 引数を読み直して最初から表示し直す
     */
    public void restart() {
    }

    /**
     * 表示中の内容を取得し直す
     */
    public void reloadContent() {
    }

    /**
     * 次の応答で一覧を作り直す要求を取り消し、引っ張って更新の表示を止める
     */
    protected void resetState() {
        refreshRequested = false;
        stopRefreshing();
    }
    /**
     * スクロールに応じてViewをL表のBottomにスクロールさせる
     *
     * @param view スクロールさせるView
     */
    protected void setupScrollableContent(final ViewGroup view) {
        // Needs an attached activity whose layout has app_bar_layout; otherwise
        // addOnOffsetChangedListener throws a NullPointerException.
        final AppBarLayout appBarLayout = (AppBarLayout) getActivity().findViewById(R.id.app_bar_layout);
        final AppBarLayout.OnOffsetChangedListener listener = new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when the bar is fully expanded and turns negative as it
                // collapses, so an offset of -56 moves the view down by 56 pixels.
                view.setTranslationY(-verticalOffset);
            }
        };
        appBarLayout.addOnOffsetChangedListener(listener);
        scrollAppBarLayout = appBarLayout;
        offsetChangedListeners.add(listener);

        int marginBottom = 0;
        // Bottom margin is the appbar_height dimension on API 21 and later, 0 below; the view's
        // layout params must be MarginLayoutParams or the cast below throws.
        if (android.os.Build.VERSION_CODES.LOLLIPOP <= android.os.Build.VERSION.SDK_INT) {
            marginBottom = activity.getResources().getDimensionPixelOffset(R.dimen.appbar_height);
        }
        ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(
                view.getPaddingLeft(),
                view.getPaddingTop(),
                view.getPaddingRight(),
                marginBottom);
    }
}
