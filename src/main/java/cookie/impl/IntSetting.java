/*
 * Stores one int for IntSettingApi; it reads -1 until setValue or a field write changes it.
 */
package cookie.impl;

import app.acookie.domain.IntSettingApi;

public final class IntSetting implements IntSettingApi {
    public int value = -1;

    @Override
    public int getValue() {
        return this.value;
    }

    @Override
    public void setValue(int value) {
        this.value = value;
    }
}
