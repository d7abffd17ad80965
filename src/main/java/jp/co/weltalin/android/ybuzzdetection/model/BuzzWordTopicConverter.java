package jp.co.weltalin.android.ybuzzdetection.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;

import jp.co.weltalin.android.ybuzzdetection.data.source.api.model.BuzzApiDataModel;
import jp.co.weltalin.android.ybuzzdetection.util.AppUtils;
import kotlin.Metadata;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

@Metadata(d1 = "\0 \n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\u0002\b\u0002\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\u001e\u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u00062\u0006\u0010\u0007\u001a\u00020\b2\u0006\u0010\t\u001a\u00020\b\u00a8\u0006\n", d2 = {"Ljp/co/weltalin/android/ybuzzdetection/model/BuzzWordTopicConverter;",
        "", "()V", "convert", "Ljp/co/weltalin/android/ybuzzdetection/model/BuzzWordData;", "apiDataModel",
        "Ljp/co/weltalin/android/ybuzzdetection/data/source/api/model/BuzzApiDataModel;", "startIndex", "", "requestCount",
        "YBuzzDetection_upload"}, mv = {1, 6, 0}, xi = 48)
public final class BuzzWordTopicConverter {
    public final BuzzListResponse convert(BuzzApiDataModel buzzApiDataModel, int startIndex, int requestCount) {
        Intrinsics.checkNotNullParameter(buzzApiDataModel, "apiDataModel");
        if (buzzApiDataModel.getHead().getUpdateTime() < 0) {
            throw sneakyThrow(new Exception("buzz_time nothing"));
        } else if (buzzApiDataModel.getEntry().size() == requestCount) {
            BuzzHead buzzHead = new BuzzHead();
            buzzHead.createdAt = AppUtils.formatTimestamp(buzzApiDataModel.getHead().getUpdateTime(), "yyyyMMddHHmm");
            buzzHead.ascendingQuery = buzzApiDataModel.getAscendingQueryData().getQuery();
            Iterable<BuzzApiDataModel.AppBuzzData> entry = buzzApiDataModel.getEntry();
            Collection arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(entry, 10));
            int index = 0;
            for (BuzzApiDataModel.AppBuzzData appBuzzData : entry) {
                int nextIndex = index + 1;
                if (index < 0) {
                    CollectionsKt.throwIndexOverflow();
                    throw null;
                }
                BuzzApiDataModel.AppBuzzData buzzData = (BuzzApiDataModel.AppBuzzData) appBuzzData;
                arrayList.add(new BuzzItem(buzzData.getQuery(), index + startIndex, buzzData.getContent(), buzzData.getThumbnailUrl(), buzzData.getUrl(), BuzzItem.ArrowDirection.Companion.fromCount(buzzData.getAscendingArrowCount())));
                index = nextIndex;
            }
            LinkedList linkedList = new LinkedList();
            CollectionsKt.toCollection(arrayList, linkedList);
            return new BuzzListResponse(buzzHead, linkedList);
        } else {
            int size = buzzApiDataModel.getEntry().size();
            throw sneakyThrow(new Exception(Intrinsics.stringPlus("topic count unmatch: req=" + requestCount + " res=", Integer.valueOf(size))));
        }
    }

    // Throws a checked exception without declaring it, as the Kotlin caller expects
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
