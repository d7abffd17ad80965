/*
 * Implements all ten UI event callbacks as empty methods, so it can stand where nothing reacts to
 * the voice screen's taps, back key, result animation, show or dismiss.
 */
package jp.co.weltalin.android.voice.ui;

class DefaultUiEventListener implements UiEventListener {

    @Override
    public void onCloseClick() {
    }

    @Override
    public void onRetryClick() {
    }

    @Override
    public void onStopClick() {
    }

    @Override
    public void onBackKey() {
    }

    @Override
    public void onSettingsClick() {
    }

    @Override
    public void onSubmitClick() {
    }

    @Override
    public void onMicClick() {
    }

    @Override
    public void onResultAnimationEnd() {
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onDismiss() {
    }
}
