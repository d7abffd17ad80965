/*
 * Parsed themes of one category, with public fields and no getters: head carries the total count
 * and the category's ID and name, and each entry carries a theme's ID, name and reading.
 */
package jp.co.weltalin.android.ybuzzdetection.data.source.api.theme;

import java.util.ArrayList;
import java.util.List;

public class WatchThemeCategoryApiDataModel {
    public Head head;
    public List<Entry> entry = new ArrayList<>();

    public static class Head {
        public Integer totalResultsAvailable;
        public String categoryId;
        public String categoryName;
    }

    public static class Entry {
        public String themeId;
        public String themeName;
        public String themeYomigana;
    }
}
