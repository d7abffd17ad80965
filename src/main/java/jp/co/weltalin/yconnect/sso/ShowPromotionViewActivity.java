package jp.co.weltalin.yconnect.sso;

import android.os.Bundle;

/**
 * The login promotion screen (its look comes in the customViewInfo extra): logs in at once.
 */
public class ShowPromotionViewActivity extends LoginBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            login(getIntent().getStringExtra(EXTRA_SERVICE_URL));
        }
    }

    @Override
    public SSOLoginTypeDetail getLoginTypeDetail() {
        return SSOLoginTypeDetail.PROMOTION_VIEW;
    }
}
