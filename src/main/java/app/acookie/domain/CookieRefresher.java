/*
 * Declares one update operation that takes no arguments and returns nothing.
 */
package app.acookie.domain;

public interface CookieRefresher {
    void update();
}
