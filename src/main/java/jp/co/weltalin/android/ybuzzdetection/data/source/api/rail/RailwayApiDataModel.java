/*
 * Parsed rail-delay response in two lists of the same shape: lines the user registered and other
 * delayed lines. Each Rail holds its name, rescue ID, delay status text and code, tweet counts and
 * buzz flags for restart and lateness, and an update time.
 */
package jp.co.weltalin.android.ybuzzdetection.data.source.api.rail;

import java.util.ArrayList;
import java.util.List;

/**
 * 登録路線（selectedRailList）と、それ以外の遅延路線（delayRailList）の遅延情報
 */
public class RailwayApiDataModel {
    /**
     * Both lists start as empty DelayLists, so a missing key gives an empty list rather than null.
     */
    private DelayList selectedRailList = new DelayList();
    private DelayList delayRailList = new DelayList();

    public DelayList getSelectedRailList() {
        return selectedRailList;
    }

    public DelayList getDelayRailList() {
        return delayRailList;
    }

    public static class DelayList {
        private List<Rail> delayList = new ArrayList<>();

        public List<Rail> getDelayList() {
            return delayList;
        }

        public static class Rail {
            /**
             * Every field except the two flags is a String, the tweet counts included, so callers
             * must parse the counts themselves and allow for null when a key is absent.
             */
            private String railName;
            private String rescueId;
            private String delayStatus;
            private String delayStatusCode;
            /** 数字の文字列 */
            private String restartTweetsCount;
            private int restartBuzzFlag;
            /** 数字の文字列 */
            private String lateTweetsCount;
            private int lateBuzzFlag;
            private String displayFlagUpdatedTime;

            public String getRailName() {
                return railName;
            }

            public String getRescueId() {
                return rescueId;
            }

            public String getDelayStatus() {
                return delayStatus;
            }

            public String getDelayStatusCode() {
                return delayStatusCode;
            }

            public String getRestartTweetsCount() {
                return restartTweetsCount;
            }

            public int getRestartBuzzFlag() {
                return restartBuzzFlag;
            }

            public String getLateTweetsCount() {
                return lateTweetsCount;
            }

            public int getLateBuzzFlag() {
                return lateBuzzFlag;
            }

            public String getDisplayFlagUpdatedTime() {
                return displayFlagUpdatedTime;
            }
        }
    }
}
