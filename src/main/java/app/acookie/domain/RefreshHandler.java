/*
 * Triggers a lookup that skips the expiry check; RefreshInteractor implements it.
 */
package app.acookie.domain;

public interface RefreshHandler {
    void updateForcibly();
}
