package jp.co.weltalin.android.ybuzzdetection.rail;

/**
 * Injects dependencies into {@link RailSearchActivity}.
 */
public interface RailSearchInjector {

    /**
     * Takes the concrete activity type. It is called from RailSearchBase at most once per
     * instance.
     */
    void inject(RailSearchActivity $instanec);
}
