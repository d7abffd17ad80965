package jp.co.weltalin.android.voice.ui;

class DefaultRecognitionStatusListener implements RecognitionStatusListener {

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
    public void d() {
    }

    @Override
    public void e() {
    }
}
