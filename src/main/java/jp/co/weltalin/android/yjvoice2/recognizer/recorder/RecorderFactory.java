/*
 * Supplies a Recorder per create call, which AudioRecorderFactory builds as an AudioRecorder.
 */
package jp.co.weltalin.android.yjvoice2.recognizer.recorder;

public interface RecorderFactory {
    Recorder create();
}
