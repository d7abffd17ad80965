/*
 * Creates one FeedbackSession per utterance; every session sends to the same endpoint with headers
 * built from the same device info.
 */
package app.voice.feedback;

import app.audio.calc.NetworkInfo2;
import jp.co.weltalin.android.yjvoice2.recognizer.audioformat.SampleRate;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class DefaultFeedbackSessionFactory implements FeedbackSessionFactory {
    private final String endpointUrl;
    private final NetworkInfo2 userDevice;

    /**
     * size becomes the byte capacity of the session's direct buffer, so it must hold every byte
     * written before a flush.
     */
    @Override
    public FeedbackStream createSession(SampleRate sampleRate, String uttId, int size) {
        return new FeedbackSession(this.endpointUrl, sampleRate, uttId, size, this.userDevice);
    }

    public DefaultFeedbackSessionFactory(String url, NetworkInfo2 userDevice) {
        this.endpointUrl = url;
        this.userDevice = userDevice;
    }

    /**
     * Only bit 1 is read; userDevice is always passed through unchanged.
     */
    public DefaultFeedbackSessionFactory(String url, NetworkInfo2 userDevice, int mask, DefaultConstructorMarker marker) {
        // Mask bit 1 replaces url with the built-in feedback endpoint (the system property
        // voice.feedback.url points it elsewhere).
        this((mask & 1) != 0 ? System.getProperty("voice.feedback.url", "https://feedback.voice-api.example/SpeechService/v3/feedback") : url, userDevice);
    }
}
