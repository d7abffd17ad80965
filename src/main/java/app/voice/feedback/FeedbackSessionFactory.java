/*
 * Creates the FeedbackStream for one utterance, given its sample rate and a buffer size in bytes.
 */
package app.voice.feedback;

import jp.co.weltalin.android.yjvoice2.recognizer.audioformat.SampleRate;

public interface FeedbackSessionFactory {
    FeedbackStream createSession(SampleRate sampleRate, String uttId, int size);
}
