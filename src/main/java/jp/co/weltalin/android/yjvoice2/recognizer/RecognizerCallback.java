/*
 * Receiver for recognition results, errors and the end of recognition.
 */
package jp.co.weltalin.android.yjvoice2.recognizer;

public interface RecognizerCallback {

  void onResult(RecognizeResult result);

  void onError(RecognizerError error);

  void onFinish();
}
