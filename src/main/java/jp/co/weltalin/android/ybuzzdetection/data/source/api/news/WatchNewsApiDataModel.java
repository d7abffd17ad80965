/*
 * Parsed news list for a theme. Each entry supplies a title, link, provider name, update text and
 * article images, and its getters fall back between alternative keys and return empty strings in
 * place of null where shown.
 */
package jp.co.weltalin.android.ybuzzdetection.data.source.api.news;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * テーマのニュース。キーのコロンは SerializedName で受けます。
 */
public class WatchNewsApiDataModel {
    private Head head;
    private List<Entry> entry = new ArrayList<>();

    public List<Entry> getEntry() {
        return entry;
    }

    public static class Head {
        private int totalResultsReturned;
    }

    public static class Entry {
        private String id;
        private String title;
        private String link;
        /** 表示用の更新時刻 */
        private String updated;
        /**
         * Keys with a prefix and colon are not valid Java names, so SerializedName binds them to
         * these fields.
         */
        @SerializedName("spider:provideSiteName")
        private String provideSiteName;
        @SerializedName("spider:linkUrl")
        private String linkUrl;
        @SerializedName("spider:article")
        private Article article;

        public String getTitle() {
            return title;
        }

        /**
         * 記事のリンク。spider:linkUrl が無いときは link
         */
        public String getUrl() {
            // TextUtils.isEmpty treats null and "" alike, so an empty linkUrl also falls back to
            // link, which may itself be null.
            return !TextUtils.isEmpty(linkUrl) ? linkUrl : link;
        }

        public String getProvideInfo() {
            return provideSiteName;
        }

        /**
         * 更新時刻。無いときは空文字
         */
        public String getDuration() {
            return updated != null ? updated : "";
        }

        /**
         * サムネイル、無ければ先頭の画像。どちらも無いときは空文字
         */
        public String getImageUrl() {
            if (article == null) {
                return "";
            }
            // The order of preference is thumbnailUrl if non-empty, then the first image URL if
            // present, then ""; an empty-string image URL is returned as it is, since only null is
            // checked there.
            if (!TextUtils.isEmpty(article.thumbnailUrl)) {
                return article.thumbnailUrl;
            }
            if (article.image != null && !article.image.isEmpty() && article.image.get(0).url != null) {
                return article.image.get(0).url;
            }
            return "";
        }
    }

    public static class Article {
        @SerializedName("spider:thumbnailUrl")
        private String thumbnailUrl;
        @SerializedName("spider:image")
        private List<Image> image = new ArrayList<>();
    }

    public static class Image {
        private String url;
        private Integer width;
        private Integer height;
    }
}
