/*
 * Describes a rail-line conversion read from a JSON asset: two epoch-second times and a list of
 * conversions, each mapping a before group of line IDs and names to an after group. Each group
 * holds a list, so one conversion can pair several lines on either side.
 */
package jp.co.weltalin.android.ybuzzdetection.data.source.api.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 路線コンバート情報（アセット rail/*.json）
 */
public class RailConvertApiDataModel {
    /** コンバート日時（エポック秒） */
    private long start;
    /** 表示開始日時（エポック秒） */
    private long display;
    private List<Convert> convert = new ArrayList<>();

    public long getStart() {
        return start;
    }

    public long getDisplay() {
        return display;
    }

    public List<Convert> getConvert() {
        return convert;
    }

    public static class Convert {
        /**
         * Both sides start as empty Items, so an absent key gives an empty data list instead of
         * null.
         */
        private Item before = new Item();
        private Item after = new Item();

        public Item getBefore() {
            return before;
        }

        public Item getAfter() {
            return after;
        }

        public static class Item {
            private List<Data> data = new ArrayList<>();

            public List<Data> getData() {
                return data;
            }

            public static class Data {
                private String rid;
                private String name;

                public String getRid() {
                    return rid;
                }

                public String getName() {
                    return name;
                }
            }
        }
    }
}
