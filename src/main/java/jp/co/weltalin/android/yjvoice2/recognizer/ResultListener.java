/*
 * Single-method listener notified with each recognition result snapshot.
 */
package jp.co.weltalin.android.yjvoice2.recognizer;

public interface ResultListener {

  void onResult(RecognizeResult result);
}
