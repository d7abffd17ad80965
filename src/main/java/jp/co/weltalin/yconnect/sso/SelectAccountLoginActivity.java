package jp.co.weltalin.yconnect.sso;

import android.os.Bundle;

/**
 * The login screen for another account: logs in at once with the account the login server gives.
 */
public class SelectAccountLoginActivity extends LoginBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            login(getIntent().getStringExtra(EXTRA_SERVICE_URL));
        }
    }

    @Override
    public SSOLoginTypeDetail getLoginTypeDetail() {
        return SSOLoginTypeDetail.SELECT_ACCOUNT;
    }
}
