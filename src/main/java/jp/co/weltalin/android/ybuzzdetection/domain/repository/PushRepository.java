/*
 * Contract for fetching push history. The listener has only a completion callback, which carries
 * the model.
 */
package jp.co.weltalin.android.ybuzzdetection.domain.repository;

import jp.co.weltalin.android.ybuzzdetection.data.source.api.push.PushHistoryApiDataModel;

public interface PushRepository {

	void getPushHistory(PushRepositoryListener listener);

	public interface PushRepositoryListener {

		void onComplete(PushHistoryApiDataModel apiDataModel);

	}
}
