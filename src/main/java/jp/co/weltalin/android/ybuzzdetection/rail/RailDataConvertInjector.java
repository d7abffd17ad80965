package jp.co.weltalin.android.ybuzzdetection.rail;

/**
 * Injects dependencies into {@link RailDataConvertActivity}.
 */
public interface RailDataConvertInjector {

    /**
     * Takes the concrete activity type, so each activity needs its own injector.
     */
    void inject(RailDataConvertActivity $instanec);
}
