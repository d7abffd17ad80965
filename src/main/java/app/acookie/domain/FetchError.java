/*
 * Error details handed to FetchListener.onError: the HTTP status and message, plus a second code
 * and message pair in aagCode and aagMsg.
 */
package app.acookie.domain;

/**
 * httpCode -1 means no reply was had.
 */
public final class FetchError {
    public FetchError(Integer httpCode, String httpMsg, Integer aagCode, String aagMsg) {
        this.httpCode = httpCode;
        this.httpMsg = httpMsg;
        this.aagCode = aagCode;
        this.aagMsg = aagMsg;
    }

    public final Integer httpCode;
    public final String httpMsg;
    public final Integer aagCode;
    public final String aagMsg;
}
