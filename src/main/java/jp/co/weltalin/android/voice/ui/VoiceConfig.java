package jp.co.weltalin.android.voice.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * How the voice screen looks and behaves: its timings, row counts, window, colours and prompts,
 * and the recognizer settings that its session starts from. Colours and prompts are the library's
 * resources.
 */
public class VoiceConfig {
    private final RecognizerSettings recognizerSettings = new RecognizerSettings();
    private final int backgroundColor;
    private final int backTint;
    private final int iconTint;
    private final int inputHintColor;
    private final int inputTextColor;
    private final int hintLabelColor;
    private final int micColor;
    private final int rowColor;
    private final int rowTextColor;
    private final int rowIconColor;

    public VoiceConfig(Activity activity) {
        backgroundColor = ContextCompat.getColor(activity, R.color.voice_background);
        backTint = ContextCompat.getColor(activity, R.color.voice_mic_ring);
        iconTint = ContextCompat.getColor(activity, R.color.voice_icon);
        inputHintColor = ContextCompat.getColor(activity, R.color.voice_input_hint);
        inputTextColor = ContextCompat.getColor(activity, R.color.voice_input_text);
        hintLabelColor = ContextCompat.getColor(activity, R.color.voice_hint_label);
        micColor = ContextCompat.getColor(activity, R.color.voice_mic);
        rowColor = ContextCompat.getColor(activity, R.color.voice_row);
        rowTextColor = ContextCompat.getColor(activity, R.color.voice_row_text);
        rowIconColor = ContextCompat.getColor(activity, R.color.voice_row_icon);
    }

    /**
     * Whether the hint rows come up by themselves while listening (p() ms after the start).
     */
    public boolean isHintEnabled() {
        return true;
    }

    /**
     * Milliseconds after the start when the listening prompt gives way to d()'s prompt.
     */
    public int o() {
        return 3000;
    }

    /**
     * Milliseconds after the start when the hint rows come up.
     */
    public int p() {
        return 5000;
    }

    /**
     * Milliseconds that one session may listen before it ends without a result.
     */
    public void T(int timeout) {
        recognizerSettings.setTimeLimit(timeout);
    }

    public RecognizerSettings getRecognizerSettings() {
        return recognizerSettings;
    }

    public ResultDisplayMode getResultDisplayMode() {
        return ResultDisplayMode.SCREEN;
    }

    /**
     * Whether the submit icon shows while listening.
     */
    public boolean L() {
        return true;
    }

    /**
     * Whether the settings icon shows when listening has ended.
     */
    public boolean N() {
        return false;
    }

    /**
     * Whether the listening mark beats and the ring around the mic shimmers.
     */
    public boolean P() {
        return true;
    }

    /**
     * Whether the retry icon takes the submit icon's place when listening has ended.
     */
    public boolean Q() {
        return false;
    }

    /**
     * Example rows.
     */
    public int q() {
        return 3;
    }

    /**
     * Hint rows, below the examples.
     */
    public int y() {
        return 1;
    }

    /**
     * Result rows.
     */
    public int z() {
        return 3;
    }

    /**
     * A full, translucent window over the activity's.
     */
    public WindowManager.LayoutParams getWindowLayoutParams() {
        return new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION, 0, PixelFormat.TRANSLUCENT);
    }

    public int j() {
        return backgroundColor;
    }

    public int g() {
        return backTint;
    }

    public int h() {
        return iconTint;
    }

    public int u() {
        return inputHintColor;
    }

    public int E() {
        return inputTextColor;
    }

    /**
     * Text size of the recognized text, in dp.
     */
    public float G() {
        return 24;
    }

    public int F() {
        return Gravity.CENTER;
    }

    public int H() {
        return hintLabelColor;
    }

    public int B() {
        return micColor;
    }

    public int t() {
        return rowColor;
    }

    public int x() {
        return rowTextColor;
    }

    public int v() {
        return rowIconColor;
    }

    /**
     * The listening prompt.
     */
    public CharSequence w(Context context) {
        return context.getText(R.string.voice_prompt_listening);
    }

    /**
     * Prompt after an empty result.
     */
    public void a(TextView view) {
        view.setHint(R.string.voice_prompt_empty);
    }

    /**
     * Prompt over the hint rows.
     */
    public void c(TextView view) {
        view.setHint(R.string.voice_prompt_hints);
    }

    /**
     * Prompt once the listening prompt has been up for o() ms.
     */
    public void d(TextView view) {
        view.setHint(R.string.voice_prompt_waiting);
    }

    /**
     * Prompt after an error.
     */
    public void e(TextView view) {
        view.setHint(R.string.voice_prompt_error);
    }

    /**
     * The listening prompt, w().
     */
    public void f(TextView view) {
        view.setHint(w(view.getContext()));
    }
}
