/*
 * Declares setting a cookie on a URL and removing one by name, domain and path.
 */
package app.acookie.domain;

public interface CookieWriter {
    void removeCookie(
        String url,
        String name,
        String domain,
        String path
    );

    void setCookie(
        String url,
        String value
    );
}
