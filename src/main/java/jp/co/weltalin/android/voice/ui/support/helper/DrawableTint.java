package jp.co.weltalin.android.voice.ui.support.helper;

import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

public final class DrawableTint {

    private DrawableTint() {
    }

    /**
     * Tints the drawable; it is mutated first so that other users of the resource keep theirs.
     */
    public static void tint(Drawable drawable, int color) {
        DrawableCompat.setTint(drawable.mutate(), color);
    }
}
