/*
 * Listener for readiness, speech start, speech end and stop transitions.
 */
package jp.co.weltalin.android.yjvoice2.recognizer;

public interface StateListener {

  void onReady();

  void onSpeechStart();

  void onSpeechEnd();

  void onStop();
}
