package jp.co.weltalin.yconnect.sso;

import android.os.Bundle;

/**
 * The one-tap login screen: logs in at once, for a web page's login link too.
 */
public class OneTapLoginViewActivity extends LoginBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            login(getIntent().getStringExtra(EXTRA_SERVICE_URL));
        }
    }

    @Override
    public SSOLoginTypeDetail getLoginTypeDetail() {
        return SSOLoginTypeDetail.ONE_TAP_LOGIN;
    }
}
