/*
 * Callback through which an implementer is handed the RailSearchFragment instance.
 */
package jp.co.weltalin.android.ybuzzdetection.search;

public interface RailSearchCallback {

    /** フラグメントの引渡し */
    void bindFragment(RailSearchFragment fragment);
}
