/*
 * Declares one operation that returns a CookieHeader.
 */
package app.acookie.domain;

public interface HeaderGetter {
    CookieHeader getHeader();
}
