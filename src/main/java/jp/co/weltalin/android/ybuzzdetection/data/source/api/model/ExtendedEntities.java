/*
 * Wraps the media list attached to a post and reports two facts about its first item only: the
 * thumbnail URL and whether it is a video. Both methods check for a null or empty list first, so a
 * post without media yields an empty string and false.
 */
package jp.co.weltalin.android.ybuzzdetection.data.source.api.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 投稿に付いたメディア。先頭のメディアだけを表示に使います。
 */
public class ExtendedEntities {
    private List<Media> media = new ArrayList<>();

    /**
     * 先頭メディアのサムネイルURL。メディアが無いときは空文字
     */
    public String getMediaUrl() {
        if (media != null && !media.isEmpty()) {
            return media.get(0).media_url_thumbnail;
        }
        return "";
    }

    /**
     * 先頭メディアが動画（video, animated_gif）かどうか
     */
    public boolean isMediaMovie() {
        if (media != null && !media.isEmpty()) {
            String type = media.get(0).type;
            // The comparison ignores case, so "VIDEO" also counts; the first item's type must be
            // non-null here, since equalsIgnoreCase is called on it.
            return type.equalsIgnoreCase("video") || type.equalsIgnoreCase("animated_gif");
        }
        return false;
    }

    public static class Media {
        public List<Integer> indices = new ArrayList<>();
        public String media_url;
        public String media_url_https;
        public String url;
        public String display_url;
        public String expanded_url;
        public String id;
        public String id_str;
        public String media_url_thumbnail;
        public Sizes sizes;
        public String type;
    }

    public static class Sizes {
        public Size large;
        public Size medium;
        public Size small;
        public Size thumb;
    }

    public static class Size {
        public String w;
        public String h;
        public String resize;
    }
}
