/*
 * Builds the parameter set for a version 2 destination request, storing each value as a string
 * under an ap_ key through put inherited from ApTypes.
 */
package jp.co.weltalin.approach.request;

/**
 * ApproachAPI ver2.0の 遷移先リクエスト用クラス。
 */
public class DestinationRequest extends ApTypes {

    private static final String destinationType = String.valueOf(ApType.DEST.ordinal());

    /**
     * コンストラクタ
     *
     * @param loginEnable ログインの実行可否
     */
    public DestinationRequest(String dlid, boolean loginEnable, String dfrd, String dlidi, String tsi, String dlido, String tso) {
        super();

        put("ap_ver", "2");
        put("ap_type", destinationType);
        put("ap_dlid", dlid);
        // The login flag is sent as the ordinal of LoginState.ENABLE or DISABLE, so the enum's
        // order decides the value.
        put("ap_login", String.valueOf((loginEnable ? LoginState.ENABLE : LoginState.DISABLE).ordinal()));
        put("ap_dfrd", dfrd);
        put("ap_dlidi", dlidi);
        put("ap_tsi", tsi);
        put("ap_dlido", dlido);
        put("ap_tso", tso);
    }
}
