/*
 * Stores one enabled flag for RequestingFlag, false until setEnabled or a direct field write.
 */
package cookie.impl;

import app.acookie.domain.RequestingFlag;

public final class ToggleSetting implements RequestingFlag {
    public boolean enabled;

    @Override
    public boolean getEnabled() {
        return this.enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
