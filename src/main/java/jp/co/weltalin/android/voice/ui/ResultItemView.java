package jp.co.weltalin.android.voice.ui;

import android.view.View;

/**
 * One result row of the voice screen.
 */
class ResultItemView {
    private final View root;

    ResultItemView(View root) {
        this.root = root;
    }

    View a() {
        return root;
    }
}
