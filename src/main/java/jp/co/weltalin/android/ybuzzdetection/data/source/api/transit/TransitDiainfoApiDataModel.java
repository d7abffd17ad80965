/*
 * Parsed line list from the rail info request, nested as feature, routeInfo and property. Only
 * property holds data, with the display name, area, company, line and range codes as strings.
 */
package jp.co.weltalin.android.ybuzzdetection.data.source.api.transit;

import java.util.List;

/**
 * 路線の一覧。feature が無いときは null のまま（変換側が空リストにします）
 */
public class TransitDiainfoApiDataModel {
    private List<Feature> feature;

    public List<Feature> getFeature() {
        return feature;
    }

    public static class Feature {
        /**
         * Neither routeInfo nor property has an initializer, so a feature missing either key gives
         * null at that level, and callers must check before reading.
         */
        private RouteInfo routeInfo;

        public RouteInfo getRouteInfo() {
            return routeInfo;
        }

        public static class RouteInfo {
            private Property property;

            public Property getProperty() {
                return property;
            }

            public static class Property {
                private String displayName;
                private String railAreaCode;
                private String companyCode;
                private String companyName;
                private String railCode;
                private String railRangeCode;
                /**
                 * The codes are Strings here but ints in the rail-search model, so comparing
                 * values across the two needs a conversion.
                 */
                private int typeCode;

                public String getDisplayName() {
                    return displayName;
                }

                public String getRailAreaCode() {
                    return railAreaCode;
                }

                public String getCompanyCode() {
                    return companyCode;
                }

                public String getCompanyName() {
                    return companyName;
                }

                public String getRailCode() {
                    return railCode;
                }

                public String getRailRangeCode() {
                    return railRangeCode;
                }
            }
        }
    }
}
