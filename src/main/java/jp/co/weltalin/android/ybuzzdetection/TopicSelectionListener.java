/*
 * Callback with two query-string events, one for a selected title and one for a selected query.
 */
package jp.co.weltalin.android.ybuzzdetection;

public interface TopicSelectionListener {

    void onTitleSelected(String query);

    void onQuerySelected(String query);
}
