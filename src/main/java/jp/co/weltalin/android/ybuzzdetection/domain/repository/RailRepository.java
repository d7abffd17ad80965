/*
 * Contract for rail data: delay information for favorite lines, service information by type and
 * area, and a blocking search by query.
 */
package jp.co.weltalin.android.ybuzzdetection.domain.repository;

import java.io.IOException;
import java.util.List;

import jp.co.weltalin.android.ybuzzdetection.model.RailData;

public interface RailRepository {

	void getDelayList(List<RailData> favoriteRailDataList, RailDelayListener listener);

	/**
	 * Takes the same inputs as getDelayList but declares IOException for the caller to handle.
	 */
	void getDelayListSync(List<RailData> favoriteRailDataList, RailDelayListener listener)
			throws IOException;

	void getDiainfo(int type, int area, RailDiainfoListener listener);

	List<RailData> getSearchSync(String query);

	public interface RailDelayListener {

		void onComplete(jp.co.weltalin.android.ybuzzdetection.model.DelayContentData container);

	}

	public interface RailDiainfoListener {

		void onComplete(List<RailData> container);

	}
}
