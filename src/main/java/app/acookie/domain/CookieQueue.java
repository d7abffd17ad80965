/*
 * Pending cookie lookups; request offers an entry and the worker polls it.
 */
package app.acookie.domain;

public interface CookieQueue {
    CookieEntry peek();

    CookieEntry poll();

    boolean offer(CookieEntry cookieEntry);
}
