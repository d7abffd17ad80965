/*
 * Cuts its text to a line limit and appends an ellipsis character itself, instead of relying on
 * TextView's own ellipsizing. Text changes from outside and setMaxLines mark the view dirty. The
 * next onDraw turns off the built-in ellipsize and measures the full text with a StaticLayout at
 * the content width and current line spacing. It then cuts the text after the last allowed line
 * and sets the result back. sourceText keeps the full text, and listeners hear only when the
 * ellipsized state flips.
 */
package jp.co.weltalin.android.ybuzzdetection.common;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * TextViewに折り返しと三点リーダーを付与するカスタムTextView
 *
 */
public class YEllipsizingTextView extends TextView {

    private boolean isEllipsized;
    private boolean needsEllipsize;
    /**
     * True only during the internal setText, so onTextChanged does not replace sourceText with the
     * cut text.
     */
    private boolean ignoreTextChange;
    private String sourceText;

    private final List<EllipsizeListener> listeners = new ArrayList<EllipsizeListener>();

    private int maxLines;
    private boolean maxLinesSet;
    private float lineSpacingMultiplier = 1.0f;
    private float lineSpacingExtra = 0.0f;

    public interface EllipsizeListener {
        /**
         * EllipsizeListener.
         *
         * @param isEllipsized The state of ellipsized true or false.
         */
        void onEllipsizeChanged(boolean isEllipsized);
    }

    public YEllipsizingTextView(final Context context) {
        super(context);
    }

    public YEllipsizingTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public YEllipsizingTextView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 折り返しと三点リーダーを付与.
     */
    private void ellipsizeText() {
        final int maxLines = getMaxLines();
        boolean ellipsized = false;
        String bufText = sourceText;

        if (maxLines != -1) {
            Layout layout = buildLayout(bufText);
            if (layout.getLineCount() > maxLines) {
                bufText = sourceText.substring(0, layout.getLineEnd(maxLines - 1) - 1).trim() + "\u2026";
                ellipsized = true;
            }
        }
        if (!bufText.equals(getText())) {
            // The finally block clears the flag even if setText throws, so later outside changes
            // are still recorded.
            ignoreTextChange = true;
            try {
                setText(bufText);
            } finally {
                ignoreTextChange = false;
            }
        }

        needsEllipsize = false;
        if (ellipsized != isEllipsized) {
            isEllipsized = ellipsized;
            for (final EllipsizeListener listener : listeners) {
                listener.onEllipsizeChanged(ellipsized);
            }
        }
    }

    @Override
    public int getMaxLines() {
        // Returns -1 until setMaxLines has been called, and ellipsizeText treats -1 as no limit.
        return maxLinesSet ? maxLines : -1;
    }

    /**
     * 折り返しと三点リーダーを付与.
     *
     * {@inheritDoc}
     */
    @Override
    protected void onDraw(final Canvas canvas) {
        if (needsEllipsize) {
            // Clearing the built-in ellipsize keeps TextView from truncating the already cut text
            // a second time.
            super.setEllipsize(null);
            ellipsizeText();
        }
        super.onDraw(canvas);
    }

    /**
     * テキストの値変更.
     *
     * {@inheritDoc}
     */
    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int lengthBefore, final int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);

        if (!ignoreTextChange) {
            sourceText = text.toString();
            needsEllipsize = true;
        }
    }

    @Override
    public void setEllipsize(final TextUtils.TruncateAt where) {
        super.setEllipsize(where);
    }

    @Override
    public void setLineSpacing(final float add, final float mult) {
        lineSpacingExtra = add;
        lineSpacingMultiplier = mult;
        super.setLineSpacing(add, mult);
    }

    @Override
    public void setMaxLines(final int maxlines) {
        super.setMaxLines(maxlines);
        maxLines = maxlines;
        maxLinesSet = true;
        // sourceText is kept whole, so raising the limit later lets the next draw restore more of
        // the full text.
        needsEllipsize = true;
    }

    /**
     * 指定されたテキストにより文字列のレイアウトの構築.
     *
     * @param text The requested text that you want to separate the string.
     * @return Layout The built layout.
     */
    private Layout buildLayout(final CharSequence text) {
        // Width is the content width inside horizontal padding; the last argument turns off extra
        // font padding.
        return new StaticLayout(text, getPaint(), getWidth() - getPaddingLeft() - getPaddingRight(),
                Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier, lineSpacingExtra, false);
    }
}
