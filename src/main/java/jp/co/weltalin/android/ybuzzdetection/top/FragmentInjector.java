/*
 * Receives a TopWebFragment to fill its fields; InjectableFragment calls it once on attach.
 */
package jp.co.weltalin.android.ybuzzdetection.top;

public interface FragmentInjector {
  void injectFragment(TopWebFragment fragment);
}
