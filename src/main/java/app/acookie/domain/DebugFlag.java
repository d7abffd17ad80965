/*
 * A boolean switch; the interactors use it for the test-server and initialized flags.
 */
package app.acookie.domain;

public interface DebugFlag {
    boolean getEnabled();

    void setEnabled(boolean enabled);
}
