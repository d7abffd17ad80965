package jp.co.weltalin.android.ybuzzdetection.repository.impl;

import kotlin.Metadata;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;
import java.util.List;

import jp.co.weltalin.android.ybuzzdetection.data.source.api.rail.RailwayApiDataModel;
import jp.co.weltalin.android.ybuzzdetection.data.source.api.rail.RailwayApiService;
import jp.co.weltalin.android.ybuzzdetection.data.source.api.transit.TransitDiainfoApiDataModel;
import jp.co.weltalin.android.ybuzzdetection.data.source.api.transit.TransitDiainfoApiService;
import jp.co.weltalin.android.ybuzzdetection.data.source.api.transit.TransitRailSearchApiDataModel;
import jp.co.weltalin.android.ybuzzdetection.data.source.api.transit.TransitRailSearchApiService;
import jp.co.weltalin.android.ybuzzdetection.data.source.app.AppIdSource;
import jp.co.weltalin.android.ybuzzdetection.domain.repository.RailRepository;
import jp.co.weltalin.android.ybuzzdetection.model.RailData;
import jp.co.weltalin.android.ybuzzdetection.model.RailDataConverter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@Metadata(
        d1 = {"\0V\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\n\u0002\u0010 \n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\b\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\u0018\u00002\u00020\u0001B/\b\u0007\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\u0006\u0010\u0004\u001a\u00020\u0005\u0012\u0006\u0010\u0006\u001a\u00020\u0007\u0012\u0006\u0010\b\u001a\u00020\t\u0012\u0006\u0010\n\u001a\u00020\u000b\u00a2\u0006\u0002\u0010\fJ\u0014\u0010\r\u001a\u00020\u000e2\f\u0010\u000f\u001a\b\u0012\u0004\u0012\u00020\u00110\u0010J\u001e\u0010\u0012\u001a\u00020\u00132\f\u0010\u000f\u001a\b\u0012\u0004\u0012\u00020\u00110\u00102\u0006\u0010\u0014\u001a\u00020\u0015H\u0016J\u001e\u0010\u0016\u001a\u00020\u00132\f\u0010\u000f\u001a\b\u0012\u0004\u0012\u00020\u00110\u00102\u0006\u0010\u0014\u001a\u00020\u0015H\u0016J \u0010\u0017\u001a\u00020\u00132\u0006\u0010\u0018\u001a\u00020\u00192\u0006\u0010\u001a\u001a\u00020\u00192\u0006\u0010\u0014\u001a\u00020\u001bH\u0016J\u0016\u0010\u001c\u001a\b\u0012\u0004\u0012\u00020\u00110\u00102\u0006\u0010\u001d\u001a\u00020\u000eH\u0016R\u000e\u0010\n\u001a\u00020\u000bX\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\u0002\u001a\u00020\u0003X\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\u0004\u001a\u00020\u0005X\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\u0006\u001a\u00020\u0007X\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\b\u001a\u00020\tX\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006\u001e"},
        d2 = {"Ljp/co/weltalin/android/ybuzzdetection/data/repository/RailRepositoryImpl;", "Ljp/co/weltalin/android/ybuzzdetection/domain/repository/RailRepository;", "converter", "Ljp/co/weltalin/android/ybuzzdetection/model/RailDataConverter;", "railwayService", "Ljp/co/weltalin/android/ybuzzdetection/data/source/api/rail/RailwayApiService;", "transitDiainfoService", "Ljp/co/weltalin/android/ybuzzdetection/data/source/api/transit/TransitDiainfoApiService;", "transitRailSearchService", "Ljp/co/weltalin/android/ybuzzdetection/data/source/api/transit/TransitRailSearchApiService;", "appIdSource", "Ljp/co/weltalin/android/ybuzzdetection/data/source/app/AppIdSource;", "(Ljp/co/weltalin/android/ybuzzdetection/model/RailDataConverter;Ljp/co/weltalin/android/ybuzzdetection/data/source/api/rail/RailwayApiService;Ljp/co/weltalin/android/ybuzzdetection/data/source/api/transit/TransitDiainfoApiService;Ljp/co/weltalin/android/ybuzzdetection/data/source/api/transit/TransitRailSearchApiService;Ljp/co/weltalin/android/ybuzzdetection/data/source/app/AppIdSource;)V", "convertResourceId", "", "favoriteRailDataList", "", "Ljp/co/weltalin/android/ybuzzdetection/model/RailData;", "getDelayList", "", "listener", "Ljp/co/weltalin/android/ybuzzdetection/domain/repository/RailRepository$DelayListener;", "getDelayListSync", "getDiainfo", "type", "", "area", "Ljp/co/weltalin/android/ybuzzdetection/domain/repository/RailRepository$DiainfoListener;", "getSearchSync", "query", "YBuzzDetection_upload"},
        mv = {1, 6, 0},
        xi = 48
)
public final class RailRepositoryImpl implements RailRepository {
    private final RailDataConverter converter;
    private final RailwayApiService railwayService;
    private final TransitDiainfoApiService transitDiainfoService;
    private final TransitRailSearchApiService transitRailSearchService;
    private final AppIdSource appIdSource;

    public RailRepositoryImpl(RailDataConverter converter, RailwayApiService railwayService, TransitDiainfoApiService transitDiainfoService, TransitRailSearchApiService transitRailSearchService, AppIdSource appIdSource) {
        Intrinsics.checkNotNullParameter(converter, "converter");
        Intrinsics.checkNotNullParameter(railwayService, "railwayService");
        Intrinsics.checkNotNullParameter(transitDiainfoService, "transitDiainfoService");
        Intrinsics.checkNotNullParameter(transitRailSearchService, "transitRailSearchService");
        Intrinsics.checkNotNullParameter(appIdSource, "appIdSource");
        this.converter = converter;
        this.railwayService = railwayService;
        this.transitDiainfoService = transitDiainfoService;
        this.transitRailSearchService = transitRailSearchService;
        this.appIdSource = appIdSource;
    }

    /** Accessor for the converter, used by the asynchronous callbacks. */
    public static final RailDataConverter getConverter(RailRepositoryImpl repository) {
        return repository.converter;
    }

    public final String convertResourceId(List<RailData> favoriteRailDataList) {
        Intrinsics.checkNotNullParameter(favoriteRailDataList, "favoriteRailDataList");
        // comma-separated ids, no prefix, postfix or limit
        return CollectionsKt.joinToString(favoriteRailDataList, ",", "", "", -1, "...", RailNameMapper.INSTANCE);
    }

    @Override
    public void getDelayList(List<RailData> favoriteRailDataList, final RailRepository.RailDelayListener listener) {
        Intrinsics.checkNotNullParameter(favoriteRailDataList, "favoriteRailDataList");
        Intrinsics.checkNotNullParameter(listener, "listener");
        Call<RailwayApiDataModel> call = this.railwayService.getRailway(this.appIdSource.getAppId(), this.convertResourceId(favoriteRailDataList));
        call.enqueue(new Callback<RailwayApiDataModel>() {
            @Override
            public void onFailure(Call<RailwayApiDataModel> call, Throwable t) {
                Intrinsics.checkNotNullParameter(call, "call");
                Intrinsics.checkNotNullParameter(t, "t");
                listener.onComplete(null);
            }

            @Override
            public void onResponse(Call<RailwayApiDataModel> call, Response<RailwayApiDataModel> response) {
                Intrinsics.checkNotNullParameter(call, "call");
                Intrinsics.checkNotNullParameter(response, "response");
                RailwayApiDataModel model = response.body();
                listener.onComplete(model != null ? RailRepositoryImpl.getConverter(RailRepositoryImpl.this).convert(model) : null);
            }
        });
    }

    @Override
    public void getDelayListSync(List<RailData> favoriteRailDataList, RailRepository.RailDelayListener listener) throws IOException {
        Intrinsics.checkNotNullParameter(favoriteRailDataList, "favoriteRailDataList");
        Intrinsics.checkNotNullParameter(listener, "listener");
        Call<RailwayApiDataModel> call = this.railwayService.getRailway(this.appIdSource.getAppId(), this.convertResourceId(favoriteRailDataList));
        RailwayApiDataModel model = call.execute().body();
        listener.onComplete(model != null ? this.converter.convert(model) : null);
    }

    @Override
    public void getDiainfo(int type, int area, final RailRepository.RailDiainfoListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        // an area of -1 means no area filter
        Call<TransitDiainfoApiDataModel> call = this.transitDiainfoService.getDiainfo(this.appIdSource.getProdRailAppId(), type, area == -1 ? null : Integer.valueOf(area));
        call.enqueue(new Callback<TransitDiainfoApiDataModel>() {
            @Override
            public void onFailure(Call<TransitDiainfoApiDataModel> call, Throwable t) {
                Intrinsics.checkNotNullParameter(call, "call");
                Intrinsics.checkNotNullParameter(t, "t");
                listener.onComplete(CollectionsKt.emptyList());
            }

            @Override
            public void onResponse(Call<TransitDiainfoApiDataModel> call, Response<TransitDiainfoApiDataModel> response) {
                Intrinsics.checkNotNullParameter(call, "call");
                Intrinsics.checkNotNullParameter(response, "response");
                TransitDiainfoApiDataModel model = response.body();
                List<RailData> list = model != null ? RailRepositoryImpl.getConverter(RailRepositoryImpl.this).convert(model) : null;
                listener.onComplete(list != null ? list : CollectionsKt.<RailData>emptyList());
            }
        });
    }

    @Override
    public List<RailData> getSearchSync(String query) {
        Intrinsics.checkNotNullParameter(query, "query");
        List<RailData> list;
        try {
            Call<TransitRailSearchApiDataModel> call = this.transitRailSearchService.getSearch(this.appIdSource.getProdRailAppId(), query);
            TransitRailSearchApiDataModel model = call.execute().body();
            list = model != null ? this.converter.convert(model) : null;
            if (list == null) {
                list = CollectionsKt.emptyList();
            }
        } catch (IOException ex) {
            ex.getMessage();
            list = CollectionsKt.emptyList();
        }

        return list;
    }
}
