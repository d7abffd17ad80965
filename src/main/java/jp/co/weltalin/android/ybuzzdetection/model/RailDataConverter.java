package jp.co.weltalin.android.ybuzzdetection.model;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.ybuzzdetection.data.source.api.rail.RailwayApiDataModel;
import jp.co.weltalin.android.ybuzzdetection.data.source.api.transit.TransitDiainfoApiDataModel;
import jp.co.weltalin.android.ybuzzdetection.data.source.api.transit.TransitRailSearchApiDataModel;
import kotlin.collections.CollectionsKt;

@kotlin.Metadata(d1 = "\08\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000b\n\u0002\u0010 \n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\u000e\u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u0006J\u0018\u0010\u0003\u001a\u00020\u00072\u0006\u0010\b\u001a\u00020\t2\u0006\u0010\n\u001a\u00020\u000bH\u0002J\u0014\u0010\u0003\u001a\b\u0012\u0004\u0012\u00020\r0\f2\u0006\u0010\u0005\u001a\u00020\u000eJ\u0014\u0010\u0003\u001a\b\u0012\u0004\u0012\u00020\r0\f2\u0006\u0010\u0005\u001a\u00020\u000f\u00a8\u0006\u0010", d2 = {"Ljp/co/weltalin/android/ybuzzdetection/model/RailDataConverter;", "", "()V", "convert", "Ljp/co/weltalin/android/ybuzzdetection/model/DelayContentData;", "apiDataModel", "Ljp/co/weltalin/android/ybuzzdetection/data/source/api/rail/RailwayApiDataModel;", "Ljp/co/weltalin/android/ybuzzdetection/model/DelayData;", "rail", "Ljp/co/weltalin/android/ybuzzdetection/data/source/api/rail/RailwayApiDataModel$DelayList$Rail;", "selected", "", "", "Ljp/co/weltalin/android/ybuzzdetection/model/RailData;", "Ljp/co/weltalin/android/ybuzzdetection/data/source/api/transit/TransitDiainfoApiDataModel;", "Ljp/co/weltalin/android/ybuzzdetection/data/source/api/transit/TransitRailSearchApiDataModel;", "YBuzzDetection_upload"}, mv = {1, 6, 0}, xi = 48)
public final class RailDataConverter {
    
    public RailDataConverter() {
        super();
    }
    
    /**
     * 駅・路線情報の変換。
     *
     * @param apiDataModel モデル
     * @return 変換結果
     */
    @org.jetbrains.annotations.NotNull()
    public final java.util.List<jp.co.weltalin.android.ybuzzdetection.model.RailData> convert(@org.jetbrains.annotations.NotNull()
    jp.co.weltalin.android.ybuzzdetection.data.source.api.transit.TransitDiainfoApiDataModel apiDataModel) {
        Iterable<TransitDiainfoApiDataModel.Feature> features = apiDataModel.getFeature();
        if (features == null) {
            return CollectionsKt.emptyList();
        }
        List<RailData> list = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(features, 10));
        for (TransitDiainfoApiDataModel.Feature feature : features) {
            TransitDiainfoApiDataModel.Feature.RouteInfo.Property property = feature.getRouteInfo().getProperty();
            list.add(new RailData(0, property.getDisplayName(), property.getRailAreaCode(),
                    property.getCompanyCode(), property.getCompanyName(), property.getRailCode(),
                    property.getRailRangeCode(), 0L, false));
        }
        return list;
    }
    
    /**
     * 駅・路線情報の変換。
     *
     * @param apiDataModel モデル
     * @return 変換結果
     */
    @org.jetbrains.annotations.NotNull()
    public final java.util.List<jp.co.weltalin.android.ybuzzdetection.model.RailData> convert(@org.jetbrains.annotations.NotNull()
    jp.co.weltalin.android.ybuzzdetection.data.source.api.transit.TransitRailSearchApiDataModel apiDataModel) {
        Iterable<TransitRailSearchApiDataModel.Result> results = apiDataModel.getResult();
        if (results == null) {
            return CollectionsKt.emptyList();
        }
        // 名前のない結果は除外する
        ArrayList<TransitRailSearchApiDataModel.Result> namedResults = new ArrayList<>();
        for (TransitRailSearchApiDataModel.Result result : results) {
            CharSequence name = result.getName();
            if (name != null && name.length() != 0) {
                namedResults.add(result);
            }
        }
        List<RailData> list = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(namedResults, 10));
        for (TransitRailSearchApiDataModel.Result result : namedResults) {
            list.add(new RailData(0, result.getName(), String.valueOf(result.getAreaCode()),
                    String.valueOf(result.getCompanyCode()), result.getCompanyName(),
                    String.valueOf(result.getRailCode()), String.valueOf(result.getRailRangeCode()), 0L, false));
        }
        return list;
    }
    
    /**
     * 遅延情報の変換。
     *
     * @param apiDataModel
     * @return
     */
    @org.jetbrains.annotations.NotNull()
    public final jp.co.weltalin.android.ybuzzdetection.model.DelayContentData convert(@org.jetbrains.annotations.NotNull()
    jp.co.weltalin.android.ybuzzdetection.data.source.api.rail.RailwayApiDataModel apiDataModel) {
        Iterable<RailwayApiDataModel.DelayList.Rail> selectedRails = apiDataModel.getSelectedRailList().getDelayList();
        List<DelayData> selectedList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(selectedRails, 10));
        for (RailwayApiDataModel.DelayList.Rail rail : selectedRails) {
            selectedList.add(convertRail(rail, true));
        }
        Iterable<RailwayApiDataModel.DelayList.Rail> delayRails = apiDataModel.getDelayRailList().getDelayList();
        List<DelayData> delayList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(delayRails, 10));
        for (RailwayApiDataModel.DelayList.Rail rail : delayRails) {
            delayList.add(convertRail(rail, false));
        }
        List<DelayData> list = CollectionsKt.plus(selectedList, delayList);
        return new DelayContentData(list);
    }
    
    /**
     * 遅延路線の変換。
     *
     * @param rail
     * @param selected
     * @return
     */
    private final jp.co.weltalin.android.ybuzzdetection.model.DelayData convertRail(jp.co.weltalin.android.ybuzzdetection.data.source.api.rail.RailwayApiDataModel.DelayList.Rail rail, boolean selected) {
        DelayData data = new DelayData();
        data.setRailName(rail.getRailName());
        data.setRailId(rail.getRescueId());
        data.delayStatus = rail.getDelayStatus();
        data.delayStatusCode = rail.getDelayStatusCode();
        data.restartTweetsCount = Integer.parseInt(rail.getRestartTweetsCount());
        data.restartBuzz = rail.getRestartBuzzFlag() > 0;
        data.lateTweetsCount = Integer.parseInt(rail.getLateTweetsCount());
        data.lateBuzz = rail.getLateBuzzFlag() > 0;
        data.selected = selected;
        data.displayFlagUpdatedTime = rail.getDisplayFlagUpdatedTime();
        data.delayed = true;
        return data;
    }
}
