package jp.co.weltalin.android.ybuzzdetection.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@kotlin.Metadata(d1 = "\0<\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010!\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0010 \n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\u000b\n\u0002\b\u0006\n\u0002\u0010\b\n\u0002\b\u0002\u0018\u00002\u00020\u0001:\u0001\u0018B\u0005\u00a2\u0006\u0002\u0010\u0002J\u001c\u0010\u0007\u001a\u00020\b2\f\u0010\t\u001a\b\u0012\u0004\u0012\u00020\u00050\n2\u0006\u0010\u000b\u001a\u00020\fJ\u0016\u0010\r\u001a\u00020\b2\u0006\u0010\u000e\u001a\u00020\u00052\u0006\u0010\u000b\u001a\u00020\fJ$\u0010\u000f\u001a\u00020\u00102\f\u0010\t\u001a\b\u0012\u0004\u0012\u00020\u00050\n2\f\u0010\u0011\u001a\b\u0012\u0004\u0012\u00020\u00050\nH\u0002J\u000e\u0010\u0012\u001a\u00020\b2\u0006\u0010\u000b\u001a\u00020\fJ\u0013\u0010\u0013\u001a\u00020\u00102\b\u0010\u0014\u001a\u0004\u0018\u00010\u0001H\u0096\u0002J\u0014\u0010\u0015\u001a\b\u0012\u0004\u0012\u00020\u00050\n2\u0006\u0010\u000b\u001a\u00020\fJ\b\u0010\u0016\u001a\u00020\u0017H\u0016R\u0014\u0010\u0003\u001a\b\u0012\u0004\u0012\u00020\u00050\u0004X\u0082\u0004\u00a2\u0006\u0002\n\0R\u0014\u0010\u0006\u001a\b\u0012\u0004\u0012\u00020\u00050\u0004X\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006\u0019", d2 = {"Ljp/co/weltalin/android/ybuzzdetection/model/RailConvertData;", "", "()V", "afterList", "", "Ljp/co/weltalin/android/ybuzzdetection/model/RailData;", "beforeList", "addAllRailData", "", "list", "", "type", "Ljp/co/weltalin/android/ybuzzdetection/model/RailConvertData$ConvertType;", "addRailData", "data", "checkEqualsList", "", "targetList", "clearAllRailData", "equals", "other", "getRailList", "hashCode", "", "ConvertType", "YBuzzDetection_upload"}, mv = {1, 6, 0}, xi = 48)
public final class RailConvertData {
    private final java.util.List<jp.co.weltalin.android.ybuzzdetection.model.RailData> beforeList = new ArrayList<>();
    private final java.util.List<jp.co.weltalin.android.ybuzzdetection.model.RailData> afterList = new ArrayList<>();
    
    public RailConvertData() {
        super();
    }
    
    /**
     * 電車情報の追加。
     *
     * @param list
     * @param type
     */
    public final void addAllRailData(@org.jetbrains.annotations.NotNull()
    java.util.List<jp.co.weltalin.android.ybuzzdetection.model.RailData> list, @org.jetbrains.annotations.NotNull()
    jp.co.weltalin.android.ybuzzdetection.model.RailConvertData.ConvertType type) {
        if (type == ConvertType.BEFORE) {
            beforeList.addAll(list);
        } else if (type == ConvertType.AFTER) {
            afterList.addAll(list);
        }
    }
    
    /**
     * 電車情報の追加。
     *
     * @param data
     * @param type
     */
    public final void addRailData(@org.jetbrains.annotations.NotNull()
    jp.co.weltalin.android.ybuzzdetection.model.RailData data, @org.jetbrains.annotations.NotNull()
    jp.co.weltalin.android.ybuzzdetection.model.RailConvertData.ConvertType type) {
        if (type == ConvertType.BEFORE) {
            beforeList.add(data);
        } else if (type == ConvertType.AFTER) {
            afterList.add(data);
        }
    }
    
    /**
     * 電車情報のクリア。
     *
     * @param type
     */
    public final void clearAllRailData(@org.jetbrains.annotations.NotNull()
    jp.co.weltalin.android.ybuzzdetection.model.RailConvertData.ConvertType type) {
        if (type == ConvertType.BEFORE) {
            beforeList.clear();
        } else if (type == ConvertType.AFTER) {
            afterList.clear();
        }
    }
    
    @org.jetbrains.annotations.NotNull()
    public final java.util.List<jp.co.weltalin.android.ybuzzdetection.model.RailData> getRailList(@org.jetbrains.annotations.NotNull()
    jp.co.weltalin.android.ybuzzdetection.model.RailConvertData.ConvertType type) {
        return type == ConvertType.BEFORE ? beforeList : afterList;
    }
    
    @java.lang.Override()
    public boolean equals(@org.jetbrains.annotations.Nullable()
    java.lang.Object other) {
        if (this == other) {
            return true;
        }
        if (other == null) {
            return false;
        }
        if (RailConvertData.class != other.getClass()) {
            return false;
        }
        RailConvertData target = (RailConvertData) other;
        List<RailData> targetBeforeList = target.getRailList(ConvertType.BEFORE);
        List<RailData> targetAfterList = target.getRailList(ConvertType.AFTER);
        if (!checkEqualsList(beforeList, targetBeforeList)) {
            return false;
        }
        return checkEqualsList(afterList, targetAfterList);
    }
    
    @java.lang.Override()
    public int hashCode() {
        int result = 0;
        for (RailData data : beforeList) {
            result += data.getRailId().hashCode();
            String name = data.railName;
            result += name != null ? name.hashCode() : 0;
        }
        for (RailData data : afterList) {
            result += data.getRailId().hashCode();
            String name = data.railName;
            result += name != null ? name.hashCode() : 0;
        }
        return result;
    }
    
    /**
     * コンバート内容のリスト比較。
     *
     * @param list
     * @param targetList
     * @return true=一致 false=不一致
     */
    private final boolean checkEqualsList(java.util.List<jp.co.weltalin.android.ybuzzdetection.model.RailData> list, java.util.List<jp.co.weltalin.android.ybuzzdetection.model.RailData> targetList) {
        if (list.size() != targetList.size()) {
            return false;
        }
        int size = list.size();
        for (int index = 0; index < size; index++) {
            if (!Objects.equals(list.get(index).getRailId(), targetList.get(index).getRailId())) {
                return false;
            }
            if (!Objects.equals(list.get(index).railName, targetList.get(index).railName)) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * コンバートの種類。
     */
    @kotlin.Metadata(d1 = "\0\f\n\u0002\u0018\u0002\n\u0002\u0010\u0010\n\u0002\b\u0004\b\u0086\u0001\u0018\u00002\b\u0012\u0004\u0012\u00020\u00000\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002j\u0002\b\u0003j\u0002\b\u0004\u00a8\u0006\u0005", d2 = {"Ljp/co/weltalin/android/ybuzzdetection/model/RailConvertData$ConvertType;", "", "(Ljava/lang/String;I)V", "BEFORE", "AFTER", "YBuzzDetection_upload"}, mv = {1, 6, 0}, xi = 48)
    public static enum ConvertType {
        BEFORE,
        AFTER;
        
        ConvertType() {
        }
    }
}
