package jp.co.weltalin.android.ybuzzdetection.repository.impl;

import kotlin.Metadata;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;

import jp.co.weltalin.android.ybuzzdetection.data.source.api.push.PushApiService;
import jp.co.weltalin.android.ybuzzdetection.data.source.api.push.PushHistoryApiDataModel;
import jp.co.weltalin.android.ybuzzdetection.data.source.app.AppIdSource;
import jp.co.weltalin.android.ybuzzdetection.domain.repository.PushRepository;
import jp.co.weltalin.android.ybuzzdetection.watch.WatchListManager;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@Metadata(
        d1 = {"\0*\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\u0018\u00002\u00020\u0001B\u0017\b\u0007\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\u0006\u0010\u0004\u001a\u00020\u0005\u00a2\u0006\u0002\u0010\u0006J\u0006\u0010\u0007\u001a\u00020\bJ\u0010\u0010\t\u001a\u00020\n2\u0006\u0010\u000b\u001a\u00020\fH\u0016R\u000e\u0010\u0004\u001a\u00020\u0005X\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\u0002\u001a\u00020\u0003X\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006\r"},
        d2 = {"Ljp/co/weltalin/android/ybuzzdetection/data/repository/PushRepositoryImpl;", "Ljp/co/weltalin/android/ybuzzdetection/domain/repository/PushRepository;", "service", "Ljp/co/weltalin/android/ybuzzdetection/data/source/api/push/PushApiService;", "appIdSource", "Ljp/co/weltalin/android/ybuzzdetection/data/source/app/AppIdSource;", "(Ljp/co/weltalin/android/ybuzzdetection/data/source/api/push/PushApiService;Ljp/co/weltalin/android/ybuzzdetection/data/source/app/AppIdSource;)V", "createParamTheme", "", "getPushHistory", "", "listener", "Ljp/co/weltalin/android/ybuzzdetection/domain/repository/PushRepository$Listener;", "YBuzzDetection_upload"},
        mv = {1, 6, 0},
        xi = 48
)
public final class PushRepositoryImpl implements PushRepository {
    private final PushApiService service;
    private final AppIdSource appIdSource;

    public PushRepositoryImpl(PushApiService service, AppIdSource appIdSource) {
        Intrinsics.checkNotNullParameter(service, "service");
        Intrinsics.checkNotNullParameter(appIdSource, "appIdSource");
        this.service = service;
        this.appIdSource = appIdSource;
    }

    @Override
    public void getPushHistory(final PushRepository.PushRepositoryListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.service.getPushHistory(this.appIdSource.getAppId(), this.createParamTheme()).enqueue(new Callback<PushHistoryApiDataModel>() {
            @Override
            public void onFailure(Call<PushHistoryApiDataModel> call, Throwable t) {
                Intrinsics.checkNotNullParameter(call, "call");
                Intrinsics.checkNotNullParameter(t, "t");
                listener.onComplete(null);
            }

            @Override
            public void onResponse(Call<PushHistoryApiDataModel> call, Response<PushHistoryApiDataModel> response) {
                Intrinsics.checkNotNullParameter(call, "call");
                Intrinsics.checkNotNullParameter(response, "response");
                listener.onComplete(response.body());
            }
        });
    }

    /** Builds a JSON array of the theme ids of all watched items. */
    public final String createParamTheme() {
        Iterable watchItems = WatchListManager.getWatchItems();
        Intrinsics.checkNotNullExpressionValue(watchItems, "getList()");
        Collection<Object> themeIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(watchItems, 10));
        for (WatchListManager.WatchItem it : (Iterable<WatchListManager.WatchItem>) watchItems) {
            themeIds.add(it.themeId);
        }

        String param = new JSONArray(themeIds).toString();
        Intrinsics.checkNotNullExpressionValue(param, "JSONArray(YBuzzDetection\u2026 it.themeId }).toString()");
        return param;
    }
}
