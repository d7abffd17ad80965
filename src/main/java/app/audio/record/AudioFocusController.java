/*
 * Requests and releases transient audio focus on the music stream through the system AudioManager,
 * which is looked up once from the context given to the constructor.
 */
package app.audio.record;

import android.content.Context;
import android.media.AudioManager;

/**
 * Asks other apps to pause their playback while recording, and gives the focus back.
 */
public final class AudioFocusController {
    private final AudioManager audioManager;
    /**
     * Focus changes are ignored. The same listener instance must reach abandonAudioFocus so that
     * the release matches the request.
     */
    private final AudioManager.OnAudioFocusChangeListener listener = focusChange -> {
    };

    public AudioFocusController(Context context) {
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public final void requestFocus() {
        // The returned grant result is not checked.
        audioManager.requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    public final void abandonFocus() {
        audioManager.abandonAudioFocus(listener);
    }
}
