/*
 * Declares one hook that receives a FavoriteFragment instance to bind.
 */
package jp.co.weltalin.android.ybuzzdetection.search;

public interface FavoriteFragmentBinder {
    void bindFragment(FavoriteFragment instance);
}
