package jp.co.weltalin.yconnect.sso;

/**
 * A login or a login-data operation failed, with an error code and its description.
 */
public class YJLoginException extends Exception {

    private final String error;

    public YJLoginException(String error, String description) {
        super(description);
        this.error = error;
    }

    public String getError() {
        return error;
    }
}
