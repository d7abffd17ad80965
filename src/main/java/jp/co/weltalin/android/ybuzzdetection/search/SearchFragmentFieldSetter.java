package jp.co.weltalin.android.ybuzzdetection.search;

import jp.co.weltalin.android.ybuzzdetection.domain.repository.AnalyticsTracker;
import jp.co.weltalin.android.ybuzzdetection.domain.repository.SearchRepository;

/**
 * Assigns SearchFragment's tracker and repository fields directly, so those fields must stay visible
 * to this package.
 */
public final class SearchFragmentFieldSetter {
  public static void setTracker(SearchFragment object, AnalyticsTracker tracker) {
    object.tracker = tracker;
  }

  public static void setRepository(SearchFragment object, SearchRepository repository) {
    object.repository = repository;
  }
}
