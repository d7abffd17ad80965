/*
 * Fixed lookup tables that turn an index, a code string, a level, a kind, or a level and type pair
 * into a ten-digit ID string. Each method builds its table on every call and keeps no state. Input
 * outside a table is handled differently by each method: a fixed fallback ID, null, an empty
 * string, or the default branch of a switch.
 */
package jp.co.weltalin.android.ybuzzdetection.util;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceIds {

    /**
     * Indexes are 1-based over the 40 entries: index 1 gives 2080219583 and index 40 gives
     * 2080450099.
     */
    public static String getIdByIndex(int index) {
        String id = null;
        List<String> ids = Arrays.asList("2080219583", "2080219584",
                "2080219588", "2080219589",
                "2080287607", "2080287608",
                "2080287612", "2080287613",
                "2080287617", "2080287618",
                "2080450024", "2080450025",
                "2080450029", "2080450030",
                "2080450034", "2080450035",
                "2080450039", "2080450040",
                "2080450044", "2080450045",
                "2080450071", "2080450072",
                "2080450074", "2080450075",
                "2080450077", "2080450078",
                "2080450080", "2080450081",
                "2080450083", "2080450084",
                "2080450086", "2080450087",
                "2080450089", "2080450090",
                "2080450092", "2080450093",
                "2080450095", "2080450096",
                "2080450098", "2080450099");
        try {
            // Index 0, a negative index, or anything above 40 makes get throw, and the fallback ID
            // below is returned.
            id = ids.get(index - 1);
        } catch (Throwable ex) {
            id = "2080219592";
        }
        return id;
    }

    public static String getAltIdByIndex(int index) {
        String id = null;
        // Ten entries, also 1-based.
        List<String> ids = Arrays.asList("2080156928", "2080156930",
                "2080156931", "2080156932", "2080156933", "2080441643", "2080441644",
                "2080441645", "2080441646", "2080441647");
        try {
            // Outside 1 to 10 the lookup throws and null is returned, so callers must handle null.
            id = ids.get(index - 1);
        } catch (Throwable ex) {
            id = null;
        }
        return id;
    }

    public static String getIdByCode(String code) {
        // The double-brace initializer creates an anonymous HashMap subclass and fills it on every
        // call.
        Map<String, String> ids = new HashMap<String, String>() {
            {
                put("00001", "2080483029");
                put("00002", "2080483030");
                put("00003", "2080483031");
                put("00004", "2080483032");
                put("00005", "2080483033");
                put("00006", "2080483034");
                put("00007", "2080483035");
                put("00008", "2080483036");
                put("00009", "2080483037");
                put("00010", "2080483038");
                put("00011", "2080483039");
                // There is no entry for 00012, so that code yields an empty string like any other
                // unknown code.
                put("00013", "2080483040");
            }
        };
        // Keys match only as exact strings, so 1 instead of 00001, or a null code, returns an
        // empty string.
        if (ids.containsKey(code)) {
            return ids.get(code);
        }
        return "";
    }

    public static String getIdForLevel(int level) {
        String id = "";
        // Levels 1 and 2 have their own IDs; every other value, including 0 and negatives, gets
        // the default.
        switch (level) {
            case 1:
                id = "2080483019";
                break;
            case 2:
                id = "2080483020";
                break;
            default:
                id = "2080483021";
        }
        return id;
    }

    public static String getIdForKind(int kind) {
        String id = "";
        // Kind follows the same pattern: 1 and 2 are explicit, and all other values fall to the
        // default.
        switch (kind) {
            case 1:
                id = "2080483023";
                break;
            case 2:
                id = "2080483024";
                break;
            default:
                id = "2080483025";
        }
        return id;
    }

    public static String getIdForLevelAndType(int level, int type) {
        String id = "";
        // type picks one of ten groups, 0 to 9, and level picks within it as 1, 2 or other; for
        // example, type 3 with level 2 gives 2080483056.
        switch (type) {
            case 0:
                switch (level) {
                    case 1:
                        id = "2080483043";
                        break;
                    case 2:
                        id = "2080483044";
                        break;
                    default:
                        id = "2080483045";
                }
                break;
            case 1:
                switch (level) {
                    case 1:
                        id = "2080483047";
                        break;
                    case 2:
                        id = "2080483048";
                        break;
                    default:
                        id = "2080483049";
                }
                break;
            case 2:
                switch (level) {
                    case 1:
                        id = "2080483051";
                        break;
                    case 2:
                        id = "2080483052";
                        break;
                    default:
                        id = "2080483053";
                }
                break;
            case 3:
                switch (level) {
                    case 1:
                        id = "2080483055";
                        break;
                    case 2:
                        id = "2080483056";
                        break;
                    default:
                        id = "2080483057";
                }
                break;
            case 4:
                switch (level) {
                    case 1:
                        id = "2080483059";
                        break;
                    case 2:
                        id = "2080483060";
                        break;
                    default:
                        id = "2080483061";
                }
                break;
            case 5:
                switch (level) {
                    case 1:
                        id = "2080483063";
                        break;
                    case 2:
                        id = "2080483064";
                        break;
                    default:
                        id = "2080483065";
                }
                break;
            case 6:
                switch (level) {
                    case 1:
                        id = "2080483067";
                        break;
                    case 2:
                        id = "2080483068";
                        break;
                    default:
                        id = "2080483069";
                }
                break;
            case 7:
                switch (level) {
                    case 1:
                        id = "2080483071";
                        break;
                    case 2:
                        id = "2080483072";
                        break;
                    default:
                        id = "2080483073";
                }
                break;
            case 8:
                switch (level) {
                    case 1:
                        id = "2080483075";
                        break;
                    case 2:
                        id = "2080483076";
                        break;
                    default:
                        id = "2080483077";
                }
                break;
            case 9:
                switch (level) {
                    case 1:
                        id = "2080483079";
                        break;
                    case 2:
                        id = "2080483080";
                        break;
                    default:
                        id = "2080483081";
                }
                break;
            // A type outside 0 to 9 leaves id empty, so the method returns an empty string.
            default:
        }
        return id;
    }
}
