package jp.co.weltalin.yconnect.sso;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * The screen that logs in again to get a new refresh token, with the ID token of the old login as
 * a hint and the given prompt.
 */
public class IssueRefreshTokenActivity extends LoginBaseActivity {

    /**
     * The three flags say where the request comes from (a web page, a refresh-token failure, a
     * forced login); they go on the intent and this screen logs in the same way for all of them.
     */
    public static Intent createIntent(Context context, String idTokenHint, boolean fromWeb,
                                      boolean fromRefreshTokenError, String prompt, boolean forceLogin) {
        return new Intent(context, IssueRefreshTokenActivity.class)
                .putExtra(EXTRA_ID_TOKEN_HINT, idTokenHint)
                .putExtra("from_web", fromWeb)
                .putExtra("from_refresh_token_error", fromRefreshTokenError)
                .putExtra(EXTRA_PROMPT, prompt)
                .putExtra("force_login", forceLogin);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            login(null);
        }
    }

    @Override
    public SSOLoginTypeDetail getLoginTypeDetail() {
        return SSOLoginTypeDetail.ISSUE_REFRESH_TOKEN;
    }
}
