package cookie.impl;

import app.acookie.domain.RequestingFlag;

/**
 * Starts disabled until setEnabled(true) is called. Cleared from the lookup thread.
 */
public final class RequestingSetting implements RequestingFlag {
    public volatile boolean enabled;

    @Override
    public boolean getEnabled() {
        return this.enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
