package jp.co.weltalin.android.ybuzzdetection.rail;

/**
 * Injects dependencies into {@link RailEditActivity}.
 */
public interface RailEditInjector {

    /**
     * Takes the concrete activity type. It is called from RailEditBase at most once per instance.
     */
    void inject(RailEditActivity $instanec);
}
