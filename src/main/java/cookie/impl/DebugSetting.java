/*
 * An in-memory DebugFlag whose value lives in a public field, so it can be read and written
 * directly as well as through the getter and setter.
 */
package cookie.impl;

import app.acookie.domain.DebugFlag;

/**
 * Starts disabled until setEnabled(true) is called.
 */
public final class DebugSetting implements DebugFlag {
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
