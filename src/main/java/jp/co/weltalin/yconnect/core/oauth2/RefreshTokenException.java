package jp.co.weltalin.yconnect.core.oauth2;

/**
 * The access token could not be refreshed: the token endpoint refused the refresh token, or the ID
 * token has expired. Unchecked: the refresh methods rethrow it without declaring it.
 */
public class RefreshTokenException extends RuntimeException {

    private final String error;
    private final String errorDescription;

    public RefreshTokenException(String error, String errorDescription, String code) {
        super(error + ": " + errorDescription + " (" + code + ")");
        this.error = error;
        this.errorDescription = errorDescription;
    }

    public String getError() {
        return error;
    }

    public String getErrorDescription() {
        return errorDescription;
    }
}
