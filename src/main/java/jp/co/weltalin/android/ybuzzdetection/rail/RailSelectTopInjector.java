package jp.co.weltalin.android.ybuzzdetection.rail;

/**
 * Injects dependencies into {@link RailSelectTopActivity}.
 */
public interface RailSelectTopInjector {

    /**
     * Takes the concrete activity type. It is called from RailSelectTopBase at most once per
     * instance.
     */
    void inject(RailSelectTopActivity $instanec);
}
