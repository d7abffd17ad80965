/*
 * Contract for a blocking lookup of suggestion history entries for a query.
 */
package jp.co.weltalin.android.ybuzzdetection.domain.repository;

import java.util.List;

import jp.co.weltalin.android.ybuzzdetection.model.SuggestHistoryData;

public interface SearchRepository {

	List<SuggestHistoryData> getSuggestSync(String query);
}
