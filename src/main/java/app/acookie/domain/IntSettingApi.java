/*
 * An int value; UpdateInteractor keeps the running lookup's type in it, and -1 between lookups.
 */
package app.acookie.domain;

public interface IntSettingApi {
    int getValue();

    void setValue(int value);
}
