/*
 * Builds the version 2 history parameters: ap_ver, the DEST_HIST ordinal as ap_type, and the given
 * dlid.
 */
package jp.co.weltalin.approach.request;

/**
 * ApproachAPI ver2.0の 過去の遷移先リクエスト用クラス。
 */
public class HistoryRequest extends ApTypes {

    private static final String historyType = String.valueOf(ApType.DEST_HIST.ordinal());

    /**
     * コンストラクタ
     */
    public HistoryRequest(String dlid) {
        super();

        put("ap_ver", "2");
        put("ap_type", historyType);
        put("ap_dlid", dlid);
    }
}
