package jp.co.weltalin.android.ybuzzdetection.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * TextView that replaces text which does not fit within its max lines with an ellipsis (\u2026).
 * <p/>
 * <p>Unlike the default ellipsize behavior, which only cuts off a single line of text,
 * this view cuts off text spanning multiple lines.</p>
 */
public class YEllipsizingTextView extends AppCompatTextView {

    public interface EllipsizeListener {
        void onEllipsizeChanged(boolean isEllipsized);
    }

    public YEllipsizingTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    private final List<EllipsizeListener> listeners = new ArrayList<EllipsizeListener>();

    /**
     * Set whenever the text or maxLines changes. The ellipsis is then computed in onDraw, once the
     * width is known.
     */
    private boolean pendingEllipsize;

    private int maxLines;

    private boolean maxLinesSet;

    private float lineMultiplier = 1.0f;

    private float lineExtra = 0.0f;

    private boolean ellipsized;

    /**
     * Keeps onTextChanged from overwriting fullText with the shortened text that applyEllipsis
     * sets.
     */
    private boolean settingText;

    private String fullText;

    /**
     * Uses the view's own line spacing so the line breaks match what TextView draws.
     */
    private Layout buildLayout(CharSequence text) {
        return new StaticLayout(text, getPaint(), getWidth() - getPaddingLeft() - getPaddingRight(),
                Layout.Alignment.ALIGN_NORMAL, lineMultiplier, lineExtra, false);
    }

    private void applyEllipsis() {
        // resolve max lines
        int maxLines = getMaxLines();

        boolean ellipsized = false;
        String text = fullText;

        // -1 is the default and means setMaxLines was never called, so nothing is cut.
        if (maxLines != -1) {
            // has max lines, calculate the ellipsis text if needed
            Layout layout = buildLayout(text);

            if (layout.getLineCount() > maxLines) {
                // truncate the text
                text = fullText.substring(0, layout.getLineEnd(maxLines - 1) - 1).trim() + "\u2026";
                ellipsized = true;
            }
        }

        // set the text if changed
        if (!text.equals(getText())) {
            settingText = true;

            try {
                setText(text);
            } finally {
                settingText = false;
            }
        }

        // update flags
        pendingEllipsize = false;

        // notify ellipsized flag change
        if (ellipsized != this.ellipsized) {
            this.ellipsized = ellipsized;

            // notify
            for (EllipsizeListener listener : listeners) {
                listener.onEllipsizeChanged(ellipsized);
            }
        }
    }

    /**
     * Returns the value stored by setMaxLines, which is -1 until that is called.
     */
    @Override
    public int getMaxLines() {
        // our override
        return maxLinesSet ? maxLines : -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pendingEllipsize) {
            // We have to hack around a bit with ellipsize types. Need to remove TextView's internal ellipsize and
            // handle the case ourselves.
            super.setEllipsize(null);

            applyEllipsis();
        }

        super.onDraw(canvas);
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
        super.onTextChanged(text, start, before, after);

        if (!settingText) {
            this.fullText = text.toString();
            this.pendingEllipsize = true;
        }
    }

    @Override
    public void setEllipsize(TextUtils.TruncateAt ellipsize) {
        super.setEllipsize(ellipsize);
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        this.lineExtra = add;
        this.lineMultiplier = mult;

        super.setLineSpacing(add, mult);
    }

    @Override
    public void setMaxLines(int maxlines) {
        super.setMaxLines(maxlines);

        this.maxLines = maxlines;
        this.maxLinesSet = true;
        this.pendingEllipsize = true;
    }
}
