/*
 * Declares reading a Boolean flag and a string value from a Context.
 */
package app.acookie.domain;

import android.content.Context;

public interface ContextValueSource {
    Boolean readFlag(Context context);

    String readValue(Context context);
}
