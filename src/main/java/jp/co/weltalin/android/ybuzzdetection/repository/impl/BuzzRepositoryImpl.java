/*
 * Fetches a theme's buzz data by id through the Retrofit BuzzApiService and reports the outcome to
 * a caller-supplied listener. Each request adds the app id from AppIdSource, and the result
 * arrives asynchronously rather than being returned.
 */
package jp.co.weltalin.android.ybuzzdetection.repository.impl;

import jp.co.weltalin.android.ybuzzdetection.data.source.api.buzz.BuzzApiService;
import jp.co.weltalin.android.ybuzzdetection.data.source.api.buzz.ThemeBuzzApiDataModel;
import jp.co.weltalin.android.ybuzzdetection.data.source.app.AppIdSource;
import jp.co.weltalin.android.ybuzzdetection.domain.repository.BuzzRepository;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class BuzzRepositoryImpl implements BuzzRepository {
    private final BuzzApiService buzzService;
    private final AppIdSource appIdSource;

    public BuzzRepositoryImpl(BuzzApiService buzzService, AppIdSource appIdSource) {
        this.buzzService = buzzService;
        this.appIdSource = appIdSource;
    }

    @Override
    public void getThemeFromId(String themeId, int recentResults, int historyStart, BuzzRepository.BuzzRepositoryListener listener) {
        // The caller's paging arguments go before the fixed values 20, 300 and 300, in the order
        // getTheme declares them.
        buzzService.getTheme(
                themeId,
                appIdSource.getAppId(),
                recentResults,
                historyStart,
                20,
                300,
                300
        ).enqueue(new Callback<ThemeBuzzApiDataModel>() {
            @Override
            public void onResponse(
                    Call<ThemeBuzzApiDataModel> call,
                    Response<ThemeBuzzApiDataModel> response
            ) {
                // Retrofit reports HTTP error statuses here as well, where body() is null, so the
                // listener can receive null.
                listener.onResponse(response.body());
            }

            @Override
            public void onFailure(
                    Call<ThemeBuzzApiDataModel> call,
                    Throwable t
            ) {
                // Reached on network or conversion failure; the Throwable is not passed on.
                listener.onFailure();
            }
        });
    }
}
