/*
 * Holds the suggestion words from the JSON key Result, and the list starts empty, so an absent key
 * yields no words.
 */
package jp.co.weltalin.android.ybuzzdetection.data.source.api.search;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SuggestSearchApiDataModel {
    @SerializedName("Result")
    private List<String> words = new ArrayList<>();

    public List<String> getWords() {
        return words;
    }
}
