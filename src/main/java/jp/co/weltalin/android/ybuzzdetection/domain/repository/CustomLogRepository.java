/*
 * Contract for starting custom logging with a context and debug flag.
 */
package jp.co.weltalin.android.ybuzzdetection.domain.repository;

import android.content.Context;

public interface CustomLogRepository {

	void start(Context activity, boolean isDebug);

}
