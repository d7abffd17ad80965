package jp.co.weltalin.yconnect.data.util;

import java.util.List;

/**
 * Looks a YID up in a list of signed-in YIDs, ignoring case as YIDs do.
 */
public final class YidListChecker {

    private YidListChecker() {
    }

    public static boolean contains(List<String> yidList, String yid) {
        if (yidList == null || yid == null) {
            return false;
        }
        for (String listed : yidList) {
            if (yid.equalsIgnoreCase(listed)) {
                return true;
            }
        }
        return false;
    }
}
