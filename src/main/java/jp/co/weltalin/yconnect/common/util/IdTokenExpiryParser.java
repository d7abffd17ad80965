package jp.co.weltalin.yconnect.common.util;

/**
 * Turns a lifetime in seconds (the token endpoint's expires_in) into the absolute expiry in
 * milliseconds since the epoch, counted from now.
 */
public final class IdTokenExpiryParser {

    public long parse(long expiresInSeconds) {
        return ClockUtil.now() + expiresInSeconds * 1000L;
    }
}
