package jp.co.weltalin.android.ybuzzdetection.model;

import java.util.ArrayList;

import jp.co.weltalin.android.ybuzzdetection.data.source.api.model.RailConvertApiDataModel;
import kotlin.collections.CollectionsKt;

@kotlin.Metadata(d1 = "\0\u001c\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010 \n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\u0014\u0010\u0003\u001a\b\u0012\u0004\u0012\u00020\u00050\u00042\u0006\u0010\u0006\u001a\u00020\u0007\u00a8\u0006\b", d2 = {"Ljp/co/weltalin/android/ybuzzdetection/model/RailConverterDataConverter;", "", "()V", "convert", "", "Ljp/co/weltalin/android/ybuzzdetection/model/RailConvertData;", "apiDataModel", "Ljp/co/weltalin/android/ybuzzdetection/data/source/api/model/RailConvertApiDataModel;", "YBuzzDetection_upload"}, mv = {1, 6, 0}, xi = 48)
public final class RailConverterDataConverter {
    
    /**
     * 路線コンバート情報の変換。
     *
     * @param apiDataModel モデル
     * @return 変換結果
     */
    @org.jetbrains.annotations.NotNull()
    public final java.util.List<jp.co.weltalin.android.ybuzzdetection.model.RailConvertData> convert(@org.jetbrains.annotations.NotNull()
    jp.co.weltalin.android.ybuzzdetection.data.source.api.model.RailConvertApiDataModel apiDataModel) {
        Iterable<RailConvertApiDataModel.Convert> convertList = apiDataModel.getConvert();
        ArrayList<RailConvertData> result = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(convertList, 10));
        for (RailConvertApiDataModel.Convert convert : convertList) {
            RailConvertData railConvertData = new RailConvertData();
            Iterable<RailConvertApiDataModel.Convert.Item.Data> beforeData = convert.getBefore().getData();
            ArrayList<RailData> beforeList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(beforeData, 10));
            for (RailConvertApiDataModel.Convert.Item.Data data : beforeData) {
                RailData railData = new RailData();
                railData.parseNumber(data.getRid());
                railData.railName = data.getName();
                beforeList.add(railData);
            }
            railConvertData.addAllRailData(beforeList, RailConvertData.ConvertType.BEFORE);
            Iterable<RailConvertApiDataModel.Convert.Item.Data> afterData = convert.getAfter().getData();
            ArrayList<RailData> afterList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(afterData, 10));
            for (RailConvertApiDataModel.Convert.Item.Data data : afterData) {
                RailData railData = new RailData();
                railData.parseNumber(data.getRid());
                railData.railName = data.getName();
                afterList.add(railData);
            }
            railConvertData.addAllRailData(afterList, RailConvertData.ConvertType.AFTER);
            result.add(railConvertData);
        }
        return result;
    }
    
    public RailConverterDataConverter() {
        super();
    }
}
