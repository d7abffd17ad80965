/*
 * Reports itself to the server and listeners as the promotion login and passes on any service URL
 * from its intent.
 */
package jp.co.weltalin.yconnect.sso;

import android.os.Bundle;

/**
 * The promotion login screen: logs in at once.
 */
public class PromotionLoginActivity extends LoginBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated screen has saved state and does not start a second login.
        if (savedInstanceState == null) {
            login(getIntent().getStringExtra(EXTRA_SERVICE_URL));
        }
    }

    @Override
    public SSOLoginTypeDetail getLoginTypeDetail() {
        return SSOLoginTypeDetail.PROMOTION_LOGIN;
    }
}
