package jp.co.weltalin.android.ybuzzdetection.rail;

/**
 * Injects dependencies into {@link RailSelectShinkansenActivity}.
 */
public interface RailSelectShinkansenInjector {

    /**
     * Takes the concrete activity type. It is called from RailSelectShinkansenBase at most once
     * per instance.
     */
    void inject(RailSelectShinkansenActivity $instanec);
}
