/*
 * Search edit text with a right-side compound icon that switches between a tinted search icon and
 * a microphone. A tap released within one icon width of the right edge calls the mic listener when
 * the microphone is shown and clears the text otherwise. Releasing the back key before the input
 * method sees it clears focus and hides the keyboard, and the event is still passed on.
 */
package jp.co.weltalin.android.ybuzzdetection.search;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import jp.co.weltalin.android.ybuzzdetection.R;
import jp.co.weltalin.android.ybuzzdetection.util.AppUtils;

public class YSearchBox extends AppCompatEditText {

    /**
     * Both are 24dp converted to pixels; they give the icon bounds and the width of the right-edge
     * tap zone.
     */
    private final int iconWidth;
    private final int iconHeight;

    private Context context;

    InsetDrawable searchIcon;
    InsetDrawable micIcon;
    /**
     * Decides what a right-edge tap does: true calls micTouchListener, and false clears the text.
     */
    boolean micMode = false;

    public interface OnMicClickListener {
        void onClick(View v);
    }

    private OnMicClickListener micTouchListener;

    public YSearchBox(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public YSearchBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Computed before initDrawables, which sets the mic bounds from these values.
        iconWidth = AppUtils.dpToPx(getContext(), 24);
        iconHeight = AppUtils.dpToPx(getContext(), 24);

        initDrawables(context);
    }

    private void initDrawables(Context context) {
        this.context = context;

        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_search_fill_light_medium_20dp);
        if (drawable != null) {
            // mutate gives this drawable its own state, so the tint does not spread to other users
            // of the same resource.
            drawable.mutate()
                    .setTint(ContextCompat.getColor(this.context, R.color.easter_green));
        }
        searchIcon = new InsetDrawable(
                drawable,
                0, 0, 0, 0);

        drawable = ContextCompat.getDrawable(context, R.drawable.microphone);
        micIcon = new InsetDrawable(drawable, 0, 0, 0, 0);
        micIcon.setBounds(0, 0, iconWidth, iconHeight);

        micMode = false;
    }

    public void showMicIcon(boolean show) {
        if (show) {
            micIcon.setBounds(0, 0, iconWidth, iconHeight);
            setCompoundDrawables(null, null, micIcon, null);
            micMode = true;
        } else {
            // Leaving mic mode here, so right-edge taps no longer call the mic listener.
            setCompoundDrawables(null, null, null, null);
            micMode = false;
        }
    }

    public void hideKeyboard() {
        // Uses the context saved in initDrawables, which is the constructor's context.
        InputMethodManager imm = (InputMethodManager)context.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                clearFocus();
                hideKeyboard();
            }
        }
        // The event is always passed on, so normal back handling still runs after the keyboard is
        // hidden.
        return super.dispatchKeyEventPreIme(event);
    }

    public void showSearchIcon() {
        searchIcon.setBounds(0, 0, iconWidth, iconHeight);
        setCompoundDrawables(null, null, searchIcon, null);
        micMode = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float width = getWidth();

        // tap on the icon at the right edge
        if (event.getAction() == MotionEvent.ACTION_UP &&
                (width-iconWidth < x)) {
            if (micMode) {
                if (micTouchListener != null) {
                    micTouchListener.onClick(this);
                }
            } else {
                setText("");
            }
        }
        // Called in every case, so cursor placement and focus still happen after a right-edge tap.
        return super.onTouchEvent(event);
    }

    public void setOnMicTouchListener(OnMicClickListener l) {
        micTouchListener = l;
    }

}
