package jp.co.weltalin.android.ybuzzdetection.model;

import java.util.List;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

@Metadata(d1 = "\0\u0016\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010 \n\u0002\u0018\u0002\n\u0002\b\u0004\u0018\u00002\u00020\u0001B\u0013\u0012\f\u0010\u0002\u001a\b\u0012\u0004\u0012\u00020\u00040\u0003\u00a2\u0006\u0002\u0010\u0005R\u0017\u0010\u0002\u001a\b\u0012\u0004\u0012\u00020\u00040\u0003\u00a2\u0006\b\n\0\u001a\u0004\b\u0006\u0010\u0007\u00a8\u0006\b", d2 = {"Ljp/co/weltalin/android/ybuzzdetection/model/DelayContentData;",
        "", "railDelayDataList", "", "Ljp/co/weltalin/android/ybuzzdetection/model/DelayData;", "(Ljava/util/List;)V",
        "getRailDelayDataList", "()Ljava/util/List;", "YBuzzDetection_upload"}, mv = {1, 6, 0}, xi = 48)
public final class DelayContentData {
    private final List<DelayData> railDelayDataList;

    public DelayContentData(List<DelayData> list) {
        Intrinsics.checkNotNullParameter(list, "railDelayDataList");
        this.railDelayDataList = list;
    }

    public final List<DelayData> getRailDelayDataList() {
        return this.railDelayDataList;
    }
}
