/*
 * Shows or hides a target view with slide animations as a ListView is dragged, and keeps it shown
 * once the list's last item is visible. The same instance must be registered as both the list's
 * touch listener and its scroll listener: scroll-state changes set the scrolling flag, and
 * touch-up events act only while that flag is set, comparing the finger's start and end Y
 * positions.
 */
package jp.co.weltalin.android.ybuzzdetection.util;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ListView;

import jp.co.weltalin.android.ybuzzdetection.R;

/**
 * ListViewのスクロールに合わせてViewを自動表示・自動非表示するリスナー
 */
public class AutoHideScrollListener implements View.OnTouchListener, AbsListView.OnScrollListener {

    private Context context;
    private ListView listView;
    private View targetView;
    private float touchDownY;
    private float touchUpY;
    /**
     * True while the list's scroll state is anything but idle; written by onScrollStateChanged and
     * read on touch-up.
     */
    private boolean scrolling;

    /**
     * Viewの自動表示・自動非表示リスナーを作成する
     * @param context         コンテキスト
     * @param listView        対象のリスト
     * @param targetView      非表示対象のView
     */
    public AutoHideScrollListener(Context context, ListView listView, View targetView) {
        this.context = context;
        this.listView = listView;
        this.targetView = targetView;
    }

    private void hideView() {
        if (targetView.getVisibility() == View.GONE) {
            return;
        }
        Animation toolbarAnime = AnimationUtils.loadAnimation(context, R.anim.slide_hide_toolbar);
        // Visibility changes before the animation starts, so a repeated call returns early at the
        // GONE check even while the slide is still running.
        targetView.setVisibility(View.GONE);
        targetView.startAnimation(toolbarAnime);
    }

    private void showView() {
        if (targetView.getVisibility() == View.VISIBLE) {
            return;
        }
        Animation toolbarAnime = AnimationUtils.loadAnimation(context, R.anim.slide_show_toolbar);
        targetView.setVisibility(View.VISIBLE);
        targetView.startAnimation(toolbarAnime);
    }

    private boolean judgeScrollBottom() {
        // True when the last visible position is the final index, e.g. 20 items with position 19
        // visible gives 19 + 1 == 20.
        return listView.getLastVisiblePosition() + 1 == listView.getCount();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (AbsListView.OnScrollListener.SCROLL_STATE_IDLE == scrollState) {
            scrolling = false;
        } else {
            scrolling = true;
        }

        // リストを最後までスクロールすると常に表示する
        if (judgeScrollBottom()) {
            showView();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 押して最初のy軸位置
                touchDownY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // スクロールして最後のy軸位置
                touchUpY = event.getY();

                // スクロール中のみ判定する
                if (scrolling) {

                    if (judgeScrollBottom()) { // 終点まで下げた時
                        showView();
                        return false;
                    }

                    // Y grows downward, so a finger that moved down (e.g. from 300 to 500) shows
                    // the view; an upward or zero move hides it.
                    if (touchDownY < touchUpY) {
                        // 表示
                        showView();
                    } else {
                        // 非表示
                        hideView();
                    }
                }
                break;
        }

        // Returns false so the ListView still receives the touch and scrolls as usual.
        return false;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
