package jp.co.weltalin.android.ybuzzdetection;

/**
 * ライセンスActivityにDI(依存注入)を設定するためのインターフェイス
 */
public interface LicenseActivityInjector {

    /**
     * 依存性注入を行う
     */
    void injectLicenseActivity(LicenseActivity activity);
}
