package jp.co.weltalin.android.ybuzzdetection.rail;

/**
 * Injects dependencies into {@link RailSelectExpandableActivity}.
 */
public interface RailSelectExpandableInjector {

    /**
     * Takes the concrete activity type. It is called from RailSelectExpandableBase at most once
     * per instance.
     */
    void inject(RailSelectExpandableActivity $instanec);
}
