package jp.co.weltalin.yconnect.sso.fido;

/**
 * Whether the SDK invites the user to turn on local authentication, and how often (ms).
 */
public class LocalAuthPromotionOptions {

    private final boolean isPromotionEnabled;
    private final long promotionInterval;

    public LocalAuthPromotionOptions(boolean isPromotionEnabled, long promotionInterval) {
        this.isPromotionEnabled = isPromotionEnabled;
        this.promotionInterval = promotionInterval;
    }
}
