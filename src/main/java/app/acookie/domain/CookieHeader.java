/*
 * Holds one cookie header string; the header getter sets it to null when no cookie is stored.
 */
package app.acookie.domain;

public final class CookieHeader {
    public CookieHeader(String header) {
        this.header = header;
    }

    public final String header;
}
