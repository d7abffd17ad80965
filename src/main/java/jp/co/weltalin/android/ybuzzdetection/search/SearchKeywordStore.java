/*
 * Process-wide holder for the current search keyword, kept in a lazily created synchronized
 * singleton and updated directly or from a page URL.
 */
package jp.co.weltalin.android.ybuzzdetection.search;

/**
 * 検索キーワードの保持クラス
 */

public class SearchKeywordStore {


    private static SearchKeywordStore instance;
    private String keyword = null;

    private SearchKeywordStore() {
        //singleton
    }

    public static synchronized SearchKeywordStore getInstance() {
        if(instance == null) {
            instance = new SearchKeywordStore();
        }
        return instance;
    }


    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Theme URLs clear the keyword, and realtime search URLs set it to the decoded p value, or to
     * "" if p is absent; any other URL leaves it unchanged. For example, a realtime search URL
     * carrying p=abc sets "abc".
     */
    public void updateFromUrl(String url) {
        if (UrlUtils.isThemeUrl(url)) {
            keyword = "";
        } else if (UrlUtils.isRealtimeSearchUrl(url)) {
            String key = UrlUtils.getPageParam(url);
            if (key != null) {
                keyword = key;
            } else {
                keyword = "";
            }
        }
    }
}
