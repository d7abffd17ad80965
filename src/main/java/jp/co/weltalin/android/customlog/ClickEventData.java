/*
 * Holds one click's link identity, filled together by setLinkInfo, and a LogParams made with the
 * object; CustomLogger.logClick copies all four fields into its record.
 */
package jp.co.weltalin.android.customlog;

/**
 * クリックログのリンク情報 (module, link, index) とリンクに付くパラメータ
 */
class ClickEventData {
    String module;
    String link;
    String index;
    final LogParams params = new LogParams();

    void setLinkInfo(String module, String link, String index) {
        this.module = module;
        this.link = link;
        this.index = index;
    }

    void putParam(String key, String value) {
        params.putString(key, value);
    }
}
