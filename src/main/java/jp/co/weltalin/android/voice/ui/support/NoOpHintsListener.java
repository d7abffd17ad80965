package jp.co.weltalin.android.voice.ui.support;

public class NoOpHintsListener implements HintsListener {

    @Override
    public void a() {
    }

    @Override
    public void b() {
    }

    @Override
    public void c() {
    }

    @Override
    public void d(DeviceScreen screen) {
    }
}
