package voice.engine.client.core.common.lib.api;

/**
 * Stand-in for the voice SDK's server error (its library can't be had): the error code the
 * server gave, or null when it gave none.
 */
public class ApiException extends RuntimeException {
    private final Integer errorCode;

    public ApiException(Integer errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public final Integer getErrorCode() {
        return errorCode;
    }
}
