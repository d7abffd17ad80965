/*
 * Parsed rail-search hits, each a line name with area, company, line, range and railway-type
 * codes.
 */
package jp.co.weltalin.android.ybuzzdetection.data.source.api.transit;

import java.util.List;

/**
 * 路線検索の結果。result が無いときは null のまま（変換側が空リストにします）
 */
public class TransitRailSearchApiDataModel {
    private List<Result> result;

    public List<Result> getResult() {
        return result;
    }

    public static class Result {
        private String name;
        /**
         * The codes are ints here, so an absent key reads as 0, while the transit line list stores
         * the same codes as strings.
         */
        private int areaCode;
        private int companyCode;
        private String companyName;
        private int railCode;
        private int railRangeCode;
        private int railwayTypeCode;

        public String getName() {
            return name;
        }

        public int getAreaCode() {
            return areaCode;
        }

        public int getCompanyCode() {
            return companyCode;
        }

        public String getCompanyName() {
            return companyName;
        }

        public int getRailCode() {
            return railCode;
        }

        public int getRailRangeCode() {
            return railRangeCode;
        }
    }
}
