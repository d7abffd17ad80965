package jp.co.weltalin.yconnect.sso;

/**
 * The screen a login started from, sent with the authorization request and told to listeners.
 */
public enum SSOLoginTypeDetail {
    ONE_TAP_LOGIN("one_tap_login"),
    ZERO_TAP_LOGIN("zero_tap_login"),
    PROMOTION_VIEW("promotion_view"),
    PROMOTION_LOGIN("promotion_login"),
    SELECT_ACCOUNT("select_account"),
    REGISTER_NEW_ACCOUNT("register_new_account"),
    ISSUE_REFRESH_TOKEN("issue_refresh_token"),
    DELETE_ID("delete_id");

    private final String value;

    SSOLoginTypeDetail(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
