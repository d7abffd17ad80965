/*
 * Unchecked recognition error whose private constructor lets only nested classes extend it;
 * Failure adds an optional numeric code.
 */
package jp.co.weltalin.android.yjvoice2.recognizer;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class RecognizerError extends RuntimeException {

  private RecognizerError(Throwable cause) {
    super(cause);
  }

  public static final class Failure extends RecognizerError {

    private final Integer code;

    public Failure(Integer code, Throwable cause) {
      super(cause);
      this.code = code;
    }

    public Integer getCode() {
      return code;
    }

    public Failure(Integer code, Throwable cause, int mask, DefaultConstructorMarker marker) {
      // Bit 1 of mask nulls the code and bit 2 nulls the cause, so mask 3 drops both.
      this((mask & 1) != 0 ? null : code, (mask & 2) != 0 ? null : cause);
    }

  }
}
