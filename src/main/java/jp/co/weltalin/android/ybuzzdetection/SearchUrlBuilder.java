/*
 * Builds a realtime search results URL from a query and an fr value. The query is URL-encoded and
 * placed in a fixed template, then optional flags are appended in a fixed order: md=h, po=1,
 * lts/uts/guts, btid and fav=1. Values are set once through the nested Builder and copied into
 * final fields, so a built instance always yields the same URL.
 */
package jp.co.weltalin.android.ybuzzdetection;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import jp.co.weltalin.android.ybuzzdetection.search.UrlUtils;

public class SearchUrlBuilder {

    /**
     * 検索結果画面のURLテンプレート
     */
    private static final String SEARCH_URL_TEMPLATE = "https://" + UrlUtils.getSearchHost() + "/realtime/search?fr={FR}&ei=utf-8&p={QUERY}&rkf=1";

    /**
     * 検索キーワード
     */
    private final String query;
    /**
     * fr パラメータ
     */
    private final String referrer;
    /**
     * false の場合 md=h を付与
     */
    private final boolean mdEnabled;
    /**
     * true の場合 po=1 を付与
     */
    private final boolean poEnabled;
    /**
     * lts パラメータ
     */
    private final String ltsTimestamp;
    /**
     * uts / guts パラメータ
     */
    private final String utsTimestamp;
    /**
     * btid パラメータ
     */
    private final String btid;
    /**
     * true の場合 fav=1 を付与
     */
    private final boolean favEnabled;

    /**
     * 検索URLビルダー
     */
    public static class Builder {
        private final String query;
        private final String referrer;
        /**
         * By default md=h is left out, po=1 is added and fav=1 is left out.
         */
        private boolean mdEnabled = true;
        private boolean poEnabled = true;
        private boolean favEnabled = false;
        private String ltsTimestamp;
        private String utsTimestamp;
        private String btid;

        public Builder(final String query,
                       final String referrer) {
            this.query = query;
            this.referrer = referrer;
        }

        public SearchUrlBuilder build() {
            return new SearchUrlBuilder(this);
        }

        public Builder setFavEnabled(final boolean fav) {
            this.favEnabled = fav;
            return this;
        }

        public Builder setPoEnabled(final boolean po) {
            this.poEnabled = po;
            return this;
        }

        public Builder setMdEnabled(final boolean md) {
            this.mdEnabled = md;
            return this;
        }
    }

    private SearchUrlBuilder(final Builder builder) {
        this.query = builder.query;
        this.referrer = builder.referrer;
        this.mdEnabled = builder.mdEnabled;
        this.poEnabled = builder.poEnabled;
        this.ltsTimestamp = builder.ltsTimestamp;
        this.utsTimestamp = builder.utsTimestamp;
        this.btid = builder.btid;
        this.favEnabled = builder.favEnabled;
    }

    public String buildUrl() {
        String encodedQuery = this.query;
        try {
            // If encoding throws, the raw query is used unencoded.
            encodedQuery = URLEncoder.encode(encodedQuery, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // QUERY is replaced first, and the encoded query cannot contain braces because URLEncoder
        // escapes them, so the second replace only hits the FR placeholder. The referrer must not
        // be null, since String.replace rejects a null replacement.
        String url = SEARCH_URL_TEMPLATE.replace("{QUERY}", encodedQuery).replace("{FR}", this.referrer);
        url = url + (this.mdEnabled ? "" : "&md=h");
        url = url + (this.poEnabled ? "&po=1" : "");
        // Time parameters are added only as a set, and uts is sent twice, as both uts and guts.
        if (this.ltsTimestamp != null && this.utsTimestamp != null) {
            url = url + "&lts=" + this.ltsTimestamp + "&uts=" + this.utsTimestamp + "&guts=" + this.utsTimestamp;
        }
        if (this.btid != null) {
            url = url + "&btid=" + this.btid;
        }
        if (this.favEnabled) {
            url = url + "&fav=1";
        }
        // For example, query "a b" with referrer "x" and the defaults gives
        // ...?fr=x&ei=utf-8&p=a+b&rkf=1&po=1.
        return url;
    }

}
