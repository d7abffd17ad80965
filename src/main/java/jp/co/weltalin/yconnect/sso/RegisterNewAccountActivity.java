package jp.co.weltalin.yconnect.sso;

import android.os.Bundle;

/**
 * The new-account screen: the login server makes the account, and the screen logs in with it.
 */
public class RegisterNewAccountActivity extends LoginBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            login(getIntent().getStringExtra(EXTRA_SERVICE_URL));
        }
    }

    @Override
    public SSOLoginTypeDetail getLoginTypeDetail() {
        return SSOLoginTypeDetail.REGISTER_NEW_ACCOUNT;
    }
}
