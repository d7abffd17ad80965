/*
 * Parsed category list: each entry pairs a category ID with its display name, and the entry list
 * starts empty, so an absent key yields no categories.
 */
package jp.co.weltalin.android.ybuzzdetection.data.source.api.category;

import java.util.ArrayList;
import java.util.List;

public class WatchCategoryApiDataModel {
    private Head head;
    private List<Entry> entry = new ArrayList<>();

    public List<Entry> getEntry() {
        return entry;
    }

    public static class Head {
        private int updated;
    }

    public static class Entry {
        private String categoryId;
        private String categoryName;

        public String getCategoryId() {
            return categoryId;
        }

        public String getCategoryName() {
            return categoryName;
        }
    }
}
