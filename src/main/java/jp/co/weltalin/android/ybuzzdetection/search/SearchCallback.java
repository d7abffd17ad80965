/*
 * Callback through which an implementer is handed the SearchFragment instance.
 */
package jp.co.weltalin.android.ybuzzdetection.search;

public interface SearchCallback {

    /** フラグメントの引渡し */
    void bindFragment(SearchFragment fragment);
}
