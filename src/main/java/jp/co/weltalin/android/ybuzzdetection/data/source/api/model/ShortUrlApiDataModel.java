/*
 * Maps the short-URL response, with SerializedName binding the capitalized JSON keys to
 * lower-camel fields.
 */
package jp.co.weltalin.android.ybuzzdetection.data.source.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * 短縮URL（{"ResultSet":{"Result":{"ShortUrl":...}}}）
 */
public class ShortUrlApiDataModel {
    /**
     * There are no initializers here, so a missing ResultSet or Result key leaves null, and
     * callers must check each level before calling getShortUrl.
     */
    @SerializedName("ResultSet")
    private ResultSet resultSet;

    public ResultSet getResultSet() {
        return resultSet;
    }

    public static class ResultSet {
        @SerializedName("Result")
        private Result result;

        public Result getResult() {
            return result;
        }
    }

    public static class Result {
        @SerializedName("ShortUrl")
        private String shortUrl;

        public String getShortUrl() {
            return shortUrl;
        }
    }
}
