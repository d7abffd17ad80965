/*
 * Unchecked exception type with no fields, message or cause of its own.
 */
package jp.co.weltalin.android.yjvoice2.recognizer;

public final class RecognizerException extends RuntimeException {
}
