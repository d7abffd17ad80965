/*
 * Keeps one Android Context: setContext overwrites the public field and getContext returns the
 * last one set, or null.
 */
package cookie.impl;

import android.content.Context;

import app.acookie.domain.AppContextHolder;

public final class ContextHolder implements AppContextHolder {
    public Context context;

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public Context getContext() {
        return this.context;
    }
}
