/*
 * Immutable pair of a conversion list and its header text; the list reference is returned as
 * given, so callers share it with this result.
 */
package jp.co.weltalin.android.ybuzzdetection.model;

import java.util.List;

/**
 * 路線コンバートの一覧と見出し
 */
public class RailConvertResult {
    private final List<RailConvertData> convertList;
    private final String headerText;

    public RailConvertResult(List<RailConvertData> convertList, String headerText) {
        this.convertList = convertList;
        this.headerText = headerText;
    }

    public List<RailConvertData> getConvertList() {
        return convertList;
    }

    public String getHeaderText() {
        return headerText;
    }
}
