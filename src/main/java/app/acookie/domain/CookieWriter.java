package app.acookie.domain;

public interface CookieWriter {
    /**
     * setCookie takes a domain that deleteCookie does not.
     */
    void setCookie(
        String url,
        String key,
        String value,
        String domain
    );

    void deleteCookie(
        String url,
        String key
    );
}
