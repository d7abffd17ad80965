/*
 * Static switch for debug logging: Logger.log writes to the Android debug log under the
 * ACookieLibrary tag only while enabled is true.
 */
package app.acookie.domain;

import android.util.Log;

public final class DebugConfig {
    /** Debug logging, off unless set. */
    public static boolean enabled;

    public static final Logger logger = new Logger();

    public static final class Logger {
        public void log(String msg) {
            if (enabled) {
                Log.d("ACookieLibrary", msg);
            }
        }
    }
}
