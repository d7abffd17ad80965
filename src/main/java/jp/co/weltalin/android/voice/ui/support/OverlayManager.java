package jp.co.weltalin.android.voice.ui.support;

import android.app.Activity;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.view.HapticFeedbackConstants;

import jp.co.weltalin.android.voice.ui.VoiceConfig;

/**
 * The voice screen's sounds and touch feedback: a tone (play...Tone()) and a haptic
 * (perform...Haptic()) for each turn of a recognition. prepareTones() readies the tones before the
 * screen is made; releaseTones() releases them after it is gone.
 */
public class OverlayManager {
    private static final int TONE_MS = 150;
    private final Activity activity;
    private ToneGenerator tones;

    public OverlayManager(Activity activity, VoiceConfig config) {
        this.activity = activity;
    }

    public void prepareTones() {
        if (tones == null) {
            tones = new ToneGenerator(AudioManager.STREAM_SYSTEM, 50);
        }
    }

    /**
     * Listening ended without a result.
     */
    public void playEndTone() {
        play(ToneGenerator.TONE_PROP_BEEP2);
    }

    /**
     * An error or an empty result.
     */
    public void playErrorTone() {
        play(ToneGenerator.TONE_PROP_NACK);
    }

    /**
     * Listening started.
     */
    public void playStartTone() {
        play(ToneGenerator.TONE_PROP_BEEP);
    }

    /**
     * A text was recognized.
     */
    public void playResultTone() {
        play(ToneGenerator.TONE_PROP_ACK);
    }

    public void releaseTones() {
        if (tones != null) {
            tones.release();
            tones = null;
        }
    }

    public void performEndHaptic() {
        haptic(HapticFeedbackConstants.CLOCK_TICK);
    }

    public void performErrorHaptic() {
        haptic(HapticFeedbackConstants.LONG_PRESS);
    }

    public void performStartHaptic() {
        haptic(HapticFeedbackConstants.VIRTUAL_KEY);
    }

    /**
     * A recognized text, or a tapped example.
     */
    public void performResultHaptic() {
        haptic(HapticFeedbackConstants.KEYBOARD_TAP);
    }

    /**
     * Between releaseTones() and prepareTones() (a result after the screen was closed) there is no
     * tone.
     */
    private void play(int tone) {
        if (tones != null) {
            tones.startTone(tone, TONE_MS);
        }
    }

    private void haptic(int feedback) {
        activity.getWindow().getDecorView().performHapticFeedback(feedback);
    }
}
