package jp.co.weltalin.yconnect.sso;

import android.os.Bundle;

/**
 * The zero-tap login screen: logs in at once with the login server's session.
 */
public class ZeroTapLoginActivity extends LoginBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            login(getIntent().getStringExtra(EXTRA_SERVICE_URL));
        }
    }

    @Override
    public SSOLoginTypeDetail getLoginTypeDetail() {
        return SSOLoginTypeDetail.ZERO_TAP_LOGIN;
    }
}
