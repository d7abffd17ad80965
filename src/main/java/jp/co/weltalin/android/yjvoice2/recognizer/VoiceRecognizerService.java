/*
 * Abstracts the recognizer: open starts a session for a sample rate, sample bit and length; the
 * session takes audio chunks through process, gives its final result through getSource and is then
 * closed.
 */
package jp.co.weltalin.android.yjvoice2.recognizer;

import java.nio.ByteBuffer;

import jp.co.weltalin.android.yjvoice2.recognizer.audioformat.SampleBit;
import jp.co.weltalin.android.yjvoice2.recognizer.audioformat.SampleRate;
import jp.co.weltalin.android.yjvoice2.recognizer.config.RecognizerConfig;

public interface VoiceRecognizerService {
    RecognizerSession open(SampleRate sampleRate, SampleBit sampleBit, int timeLength);

    RecognizerConfig getRecognizerConfig();

    interface RecognizerSession {
        RecognizeResult getSource();

        RecognizeResult process(ByteBuffer byteBuffer);

        void close();
    }
}
