package jp.co.weltalin.android.voice.ui.internal.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Collections;

import jp.co.weltalin.android.voice.ui.R;
import jp.co.weltalin.android.voice.ui.VoiceConfig;
import jp.co.weltalin.android.voice.ui.support.helper.DrawableTint;
import voice.sdk.engine.core.recognition.internal.util.DeviceProperty;

/**
 * A panel over the voice screen that tells how to try again, with a back button.
 */
public class PopupView extends FrameLayout {

    public interface OnBackButtonClickListener {
        void onBackButtonClick(PopupView popup);
    }

    private final ImageView back;

    public PopupView(Context context, VoiceConfig config) {
        super(context);
        setBackgroundColor(config.j());
        // Taps stay on the panel instead of reaching the screen below.
        setClickable(true);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());

        back = new ImageView(context);
        back.setImageResource(R.drawable.voice_icon_back);
        back.setScaleType(ImageView.ScaleType.CENTER);
        DrawableTint.tint(back.getDrawable(), config.h());
        addView(back, new LayoutParams(size, size, Gravity.TOP | Gravity.START));

        TextView text = new TextView(context);
        text.setText(R.string.voice_popup_retry);
        text.setTextColor(config.E());
        text.setGravity(Gravity.CENTER);
        text.setPadding(size, size, size, size);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnBackButtonClickListener(final OnBackButtonClickListener listener) {
        back.setOnClickListener(v -> listener.onBackButtonClick(this));
    }

    /**
     * The screen that the panel is shown on, as the device property sent to the recognizer.
     */
    public DeviceProperty a() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return new DeviceProperty(Collections.singletonMap("screen", metrics.widthPixels + "x" + metrics.heightPixels));
    }
}
