/*
 * Contract for fetching a theme's buzz data by id. Results arrive through a listener as a parsed
 * API model or a failure.
 */
package jp.co.weltalin.android.ybuzzdetection.domain.repository;

import jp.co.weltalin.android.ybuzzdetection.data.source.api.buzz.ThemeBuzzApiDataModel;

public interface BuzzRepository {

	void getThemeFromId(String themeId, int recentResults, int historyStart,
			BuzzRepositoryListener listener);

	public interface BuzzRepositoryListener {

		void onFailure();

		void onResponse(ThemeBuzzApiDataModel container);

	}
}
