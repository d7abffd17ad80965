/*
 * Builds the AudioRecord that AudioCapture reads from, given an AudioConfig.
 */
package app.voice.capture;

import android.media.AudioRecord;

import jp.co.weltalin.android.yjvoice2.recognizer.recorder.AudioConfig;

public interface AudioRecordFactory {
    AudioRecord create(AudioConfig audioConfig);
}
