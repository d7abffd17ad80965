/*
 * Holds the application context: InitInteractor.init stores it, and update and updateForcibly read
 * it back.
 */
package app.acookie.domain;

import android.content.Context;

public interface AppContextHolder {
    void setContext(Context context);

    Context getContext();
}
