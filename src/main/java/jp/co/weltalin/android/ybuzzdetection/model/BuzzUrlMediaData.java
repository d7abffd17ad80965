/*
 * Plain holder with public mutable fields; type is an unchecked string, and which of imageUrl or
 * movieUrl gets filled depends entirely on the caller.
 */
package jp.co.weltalin.android.ybuzzdetection.model;

/**
 * 人気の投稿のメディア（photo または video）
 */
public class BuzzUrlMediaData {
    /** 投稿のURL */
    public String url;
    public String type;
    public String thumbnailUrl;
    public String imageUrl;
    public String movieUrl;

    public BuzzUrlMediaData(String url, String type, String thumbnailUrl, String imageUrl, String movieUrl) {
        this.url = url;
        this.type = type;
        this.thumbnailUrl = thumbnailUrl;
        this.imageUrl = imageUrl;
        this.movieUrl = movieUrl;
    }
}
