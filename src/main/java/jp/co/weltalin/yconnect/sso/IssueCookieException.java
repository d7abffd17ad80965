/*
 * Carries an IssueCookieError as a checked exception, using the error's message, so the activity
 * can forward it to the hub.
 */
package jp.co.weltalin.yconnect.sso;

public final class IssueCookieException extends Exception {
    private final IssueCookieError error;

    public IssueCookieException(final IssueCookieError error) {
        super(error.getMessage());
        this.error = error;
    }

    public final IssueCookieError getError() {
        return this.error;
    }
}
