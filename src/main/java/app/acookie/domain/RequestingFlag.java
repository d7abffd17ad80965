/*
 * A boolean switch: InitInteractor uses it to drop overlapping init calls, and UpdateInteractor
 * uses it to hold the limit-ad-tracking flag.
 */
package app.acookie.domain;

public interface RequestingFlag {
    boolean getEnabled();

    void setEnabled(boolean enabled);
}
