/*
 * Starts the cookie library from an InitParams; InitInteractor implements it.
 */
package app.acookie.domain;

public interface InitHandler {
    void init(InitParams params);
}
