/*
 * Implements BrowserFragmentBindingBase by asking the injected BrowserSource on every call, with
 * no caching, so a changed source value shows up on the next call.
 */
package jp.co.weltalin.android.ybuzzdetection.repository.impl;

import jp.co.weltalin.android.ybuzzdetection.data.source.app.BrowserSource;
import jp.co.weltalin.android.ybuzzdetection.domain.repository.BrowserFragmentBindingBase;

/**
 * ブラウザ画面の設定。ユーザーエージェントは BrowserSource から
 */
public final class LoginUseCase implements BrowserFragmentBindingBase {
    private final BrowserSource browserSource;

    public LoginUseCase(BrowserSource browserSource) {
        this.browserSource = browserSource;
    }

    @Override
    public String getUserAgent() {
        return browserSource.getUserAgent();
    }
}
