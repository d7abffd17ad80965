package jp.co.weltalin.yconnect.core.api;

/**
 * An API call failed: no answer, an error status or an answer that could not be read.
 */
public class ApiClientException extends Exception {

    public ApiClientException(String message) {
        super(message);
    }

    public ApiClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
