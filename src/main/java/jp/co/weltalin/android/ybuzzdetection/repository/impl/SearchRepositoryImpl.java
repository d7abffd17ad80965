package jp.co.weltalin.android.ybuzzdetection.repository.impl;

import androidx.annotation.NonNull;

import kotlin.collections.CollectionsKt;

import java.io.IOException;
import java.util.List;

import jp.co.weltalin.android.ybuzzdetection.data.source.api.search.SearchApiService;
import jp.co.weltalin.android.ybuzzdetection.data.source.api.search.SuggestSearchApiDataModel;
import jp.co.weltalin.android.ybuzzdetection.data.source.app.AppIdSource;
import jp.co.weltalin.android.ybuzzdetection.domain.repository.SearchRepository;
import jp.co.weltalin.android.ybuzzdetection.model.SuggestHistoryConverter;
import jp.co.weltalin.android.ybuzzdetection.model.SuggestHistoryData;

/**
 * 検索処理の取得と管理をします
 */
public final class SearchRepositoryImpl implements SearchRepository {
    private final SuggestHistoryConverter converter;
    private final SearchApiService searchApiService;
    private final AppIdSource appIdSource;

    public SearchRepositoryImpl(@NonNull final SuggestHistoryConverter converter,
                                @NonNull final SearchApiService searchApiService,
                                @NonNull final AppIdSource appIdSource) {
        this.converter = converter;
        this.searchApiService = searchApiService;
        this.appIdSource = appIdSource;
    }

    /**
     * クエリに紐づくサジェストの取得
     *
     * @param query 検索時に入力されたクエリ
     * @return {@link SuggestHistoryData}のリスト
     */
    @Override
    public List<SuggestHistoryData> getSuggestSync(@NonNull final String query) {
        // Only IOException is caught here. Any other exception thrown while building or reading
        // the request reaches the caller.
        try {
            final SuggestSearchApiDataModel json = searchApiService.getSuggest(
                    this.appIdSource.getAppId(),
                    "realtime",
                    query
            ).execute().body();
            // A null model skips the converter. A null model or a null converter result ends in
            // the same empty-list fallback as an IOException, so callers cannot tell "no
            // suggestions" from a failed request.
            final List<SuggestHistoryData> list = json != null ? converter.convert(json) : null;
            return list != null ? list : CollectionsKt.emptyList();
        } catch (IOException e) {
            return CollectionsKt.emptyList();
        }
    }
}
