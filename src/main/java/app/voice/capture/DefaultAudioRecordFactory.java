/*
 * Stateless singleton that builds a platform AudioRecord directly from an AudioConfig.
 */
package app.voice.capture;

import android.media.AudioRecord;

import jp.co.weltalin.android.yjvoice2.recognizer.recorder.AudioConfig;

public final class DefaultAudioRecordFactory implements AudioRecordFactory {
    public static final DefaultAudioRecordFactory INSTANCE = new DefaultAudioRecordFactory();

    private DefaultAudioRecordFactory() {
    }

    @Override
    public AudioRecord create(AudioConfig audioConfig) {
        // The recorder gets the config's buffer size, which is separate from the minBufferSize
        // that AudioCapture reads per chunk.
        return new AudioRecord(audioConfig.getAudioSource(), audioConfig.getSampleRate().getRate(), audioConfig.getChannelConfig(), audioConfig.getEncoding(), audioConfig.getBufferSize());
    }
}
