package jp.co.weltalin.android.ybuzzdetection.model;

import java.util.ArrayList;

import jp.co.weltalin.android.ybuzzdetection.data.source.api.search.SuggestSearchApiDataModel;
import kotlin.collections.CollectionsKt;

@kotlin.Metadata(d1 = "\0\u001c\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010 \n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\u0014\u0010\u0003\u001a\b\u0012\u0004\u0012\u00020\u00050\u00042\u0006\u0010\u0006\u001a\u00020\u0007\u00a8\u0006\b", d2 = {"Ljp/co/weltalin/android/ybuzzdetection/model/SuggestHistoryConverter;", "", "()V", "convert", "", "Ljp/co/weltalin/android/ybuzzdetection/model/SuggestHistoryData;", "apiDataModel", "Ljp/co/weltalin/android/ybuzzdetection/data/source/api/search/SuggestSearchApiDataModel;", "YBuzzDetection_upload"}, mv = {1, 6, 0}, xi = 48)
public final class SuggestHistoryConverter {
    
    public SuggestHistoryConverter() {
        super();
    }
    
    /**
     * サジェスト履歴の変換。
     *
     * @param apiDataModel モデル
     * @return 変換結果
     */
    @org.jetbrains.annotations.NotNull()
    public final java.util.List<jp.co.weltalin.android.ybuzzdetection.model.SuggestHistoryData> convert(@org.jetbrains.annotations.NotNull()
    jp.co.weltalin.android.ybuzzdetection.data.source.api.search.SuggestSearchApiDataModel apiDataModel) {
        Iterable<String> words = apiDataModel.getWords();
        ArrayList<SuggestHistoryData> list = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(words, 10));
        for (String word : words) {
            list.add(new SuggestHistoryData(word, 2, 0L));
        }
        return list;
    }
}
