/*
 * Shows a speech-recognition overlay on top of an Activity and connects it to a
 * RecognitionSession. A public show call checks the audio permission and the example list, builds
 * the view if none exists, starts the session and schedules the hide and hint timers. The
 * recognizer callbacks then drive tones, haptics, the status and hints listeners and the view
 * state. A final result goes through RecognizedTexts and then the interceptor, which can start the
 * retry animation. View events go through the UI listener and the interceptor before dismissing,
 * and hideAndRelease tears down the view, the tones and the session.
 */
package jp.co.weltalin.android.voice.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import jp.co.weltalin.android.voice.ui.callback.ErrorListener;
import jp.co.weltalin.android.voice.ui.support.DeviceScreen;
import jp.co.weltalin.android.voice.ui.support.HintsListener;
import jp.co.weltalin.android.voice.ui.support.NoOpHintsListener;
import jp.co.weltalin.android.voice.ui.support.OverlayManager;
import jp.co.weltalin.android.yjvoice2.recognizer.ApplicationData;
import jp.co.weltalin.android.yjvoice2.recognizer.RecognizeResult;

/**
 * クライアント側で呼び出してダイアログを表示するためのクラスです。
 */
public class VoiceScreen {

    /**
     * Shared default listeners that each instance starts with; setInterceptor maps null back to
     * defaultInterceptor, so the interceptor field is never null.
     */
    private static final ScreenInterceptor defaultInterceptor = new DefaultScreenInterceptor();
    private static final RecognitionStatusListener defaultStatusListener = new DefaultRecognitionStatusListener();
    private static final UiEventListener defaultUiListener = new DefaultUiEventListener();
    private static final HintsListener defaultHintsListener = new NoOpHintsListener();

    /**
     * Chooses the text shown on screen and the text passed to the interceptor, based on the
     * display mode. wsText is result.getFilteredResult() when that is non-null, otherwise
     * result.getResult().
     */
    static class RecognizedTexts {
        String text;
        String hintText;

        RecognizedTexts(RecognizeResult result, ResultDisplayMode mode) {
            // Example: filtered "hello" and raw "hello." in SCREEN mode show "hello" while the
            // interceptor receives "hello."; with a null filtered result both fields fall back to
            // the raw text.
            final String wsText = (result.getFilteredResult() != null) ? result.getFilteredResult() : result.getResult();
            // The default branch covers every mode except SCREEN and SCREEN_AND_RESULT, and uses
            // result.getResult() for both fields. In SCREEN mode the shown text and hintText can differ.
            switch (mode) {
                default:
                    this.text = this.hintText = result.getResult();
                    break;

                case SCREEN:
                    this.text = wsText;
                    this.hintText = result.getResult();
                    break;

                case SCREEN_AND_RESULT:
                    this.text = this.hintText = wsText;
                    break;
            }
        }

        /**
         * Returns true for an empty string, but isValidText rejects empty text before calling
         * this.
         */
        private boolean isAllDots(String text) {
            for (char c : text.toCharArray()) {
                if (c != '.') {
                    return false;
                }
            }
            return true;
        }

        /**
         * Text is rejected when it is null, empty or made only of dots, such as "...". onResult sends a
         * rejected final result down the empty-result path.
         */
        boolean isValidText() {
            return !TextUtils.isEmpty(text) && !isAllDots(text);
        }
    }

    private final Activity activity;
    private final RecognitionSession session;
    /**
     * Null until the first getOrCreateScreen and again after hideAndRelease, which is why it is
     * not final and why callers check it or go through getOrCreateScreen.
     */
    private VoiceScreenView screen;
    private final OverlayManager overlay;

    private final VoiceConfig config;

    /**
     * Kept here as well as in the view so that a view rebuilt after release gets the current
     * lists; validateExamples also reads examples.
     */
    private final List<String> examples = new ArrayList<>();
    private final List<String> hints = new ArrayList<>();

    /**
     * Bound to the main looper so the timer runnables touch views on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Dereferences screen without a null check; stopScreen removes this post before hideAndRelease
     * sets screen to null.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            screen.refreshHints();
        }
    };
    private final Runnable hintRunnable = new Runnable() {
        @Override
        public void run() {
            if (config.isHintEnabled()) {
                screen.showHints();
            }
        }
    };

    private ScreenInterceptor interceptor = defaultInterceptor;
    private RecognitionStatusListener statusListener = defaultStatusListener;
    private UiEventListener uiListener = defaultUiListener;
    private HintsListener hintsListener = defaultHintsListener;
    private ErrorListener errorListener;

    /**
     * Passed to the session in the constructor. Every callback goes through getOrCreateScreen, so
     * a callback that arrives after release builds a new view.
     */
    private RecognizerCallback recognizerCallback = new RecognizerCallback() {
        @Override
        public void onListeningStart() {
            Log.d("VoiceUI", "onRecognizeStart()");
            overlay.playStartTone();
            overlay.performStartHaptic();
            statusListener.onListeningStart();
            hintsListener.onListeningStart();

            getOrCreateScreen().startBeatingIfEnabled();
        }

        @Override
        public void onListeningEnd() {
            getOrCreateScreen().stopBeatingIfEnabled();
            overlay.playEndTone();
            overlay.performEndHaptic();
            statusListener.onListeningEnd();
            hintsListener.onRecognitionEnd();

            getOrCreateScreen().showIdleState();
        }

        @Override
        public void onError() {
            getOrCreateScreen().stopBeatingIfEnabled();
            overlay.playErrorTone();
            overlay.performErrorHaptic();
            statusListener.onError();
            hintsListener.onRecognitionEnd();

            getOrCreateScreen().onRecognitionError();
        }

        @Override
        public void onEmptyResult() {
            getOrCreateScreen().stopBeatingIfEnabled();
            overlay.playErrorTone();
            overlay.performErrorHaptic();
            statusListener.onEmptyResult();
            hintsListener.onRecognitionEnd();

            getOrCreateScreen().onEmptyResult();
        }

        @Override
        public void onSpeechEnd() {
            // Speech activity cancels the pending hide and hint posts so that they do not fire
            // while the user is talking.
            cancelCallbacks();
        }

        @Override
        public void onSpeechStart() {
            getOrCreateScreen().hideExampleViews();
            cancelCallbacks();
        }

        @Override
        public void onPartialResult(RecognizeResult result) {
            RecognizedTexts texts = new RecognizedTexts(result, getConfig().getResultDisplayMode());
            getOrCreateScreen().showText(texts.text);
        }

        @Override
        public void onVolume(short volume) {
            getOrCreateScreen().showVolume(volume);
        }

        @Override
        public void onResult(RecognizeResult result) {
            RecognizedTexts texts = new RecognizedTexts(result, getConfig().getResultDisplayMode());
            if (!texts.isValidText()) {
                // An invalid final text takes the same path as an empty result: error tone, error
                // haptic, listener calls and the view's empty state.
                onEmptyResult();
                return;
            }

            getOrCreateScreen().stopBeatingIfEnabled();
            getOrCreateScreen().showText(texts.text);
            overlay.playResultTone();
            overlay.performResultHaptic();
            statusListener.onResult();
            hintsListener.onRecognitionEnd();

            // The interceptor receives hintText, not the displayed text; returning false starts
            // the retry animation, which ends in requestClose.
            if (!interceptor.onResult(VoiceScreen.this, texts.hintText)) {
                requestRetry();
            }
        }
    };

    public VoiceScreen(Activity activity, String appId, String appSecret) {
        // Passes 12000 as serverTimeout to the three-argument constructor.
        this(activity, new ApplicationData(appId, appSecret), 12000);
    }

    public VoiceScreen(Activity activity, ApplicationData credentials, int serverTimeout) {
        this(activity, credentials, serverTimeout, new DefaultRecognizerFactory());
    }

    public VoiceScreen(Activity activity, ApplicationData credentials, int serverTimeout, RecognizerFactory recognizerFactory) {
        // Must be assigned before createConfig, which builds its DeviceScreen from this.activity
        // rather than from its parameter.
        this.activity = activity;
        config = createConfig(activity);
        config.T(serverTimeout);
        // The session takes the recognizer settings from config, so the config must already be
        // built and given the timeout.
        session = new RecognitionSession(activity, credentials, config.getRecognizerSettings(), recognizerCallback, recognizerFactory);
        overlay = new OverlayManager(activity, config);
    }

    /**
     * Clears pending timers first so repeated calls never stack two hide or hint posts.
     * hintRunnable checks config.isHintEnabled() again when it runs.
     */
    private void scheduleAutoHide() {
        cancelCallbacks();
        handler.postDelayed(hideRunnable, config.o());
        if (config.isHintEnabled()) {
            handler.postDelayed(hintRunnable, config.p());
        }
    }

    /**
     * screen may still be null if nothing was shown; the timers are cancelled either way.
     */
    private void stopScreen() {
        if (screen != null) {
            screen.stopBeatingIfEnabled();
        }
        cancelCallbacks();
    }

    /**
     * Used by the stop click: it ends listening and the timers but leaves the view on screen.
     */
    private void closeSession() {
        stopScreen();
        if (session.isListening()) {
            session.stop();
        }
    }

    /**
     * The permission and example checks throw before anything is shown. While listening, the call
     * returns without any effect. The action attaches the view before session.start, and the
     * timers are scheduled last.
     */
    private void showScreen(final androidx.core.util.Consumer<VoiceScreenView> action) {
        checkRecordPermission();
        checkExamples();

        if (session.isListening()) {
            return; // Ignore click if recognizing.
        }

        action.accept(getOrCreateScreen());

        session.start();
        scheduleAutoHide();
    }

    private void checkRecordPermission() {
        if (!hasRecordPermission(activity)) {
            throw new IllegalStateException("Manifest.permission.RECORD_AUDIO must be granted in advance.");
        }
    }

    private void checkExamples() {
        validateExamples(config, examples);
    }

    /**
     * When config.isHintEnabled() is true, an empty example list is an error and throws.
     */
    static void validateExamples(VoiceConfig config, List<String> examples) {
        if (config.isHintEnabled() && examples.isEmpty()) {
            throw new IllegalStateException(
                    "Examples must be set. Call VoiceScreen#setExample() to set examples" +
                    " or turn the hintEnabled settings off by calling VoiceConfig#setHintEnabled()" +
                    " with the argument to false.");
        }
    }

    /**
     * Returns null for a null view or for one with no visible area. Example: a visible rect of
     * 100..300 by 500..600 has its center at (200, 550); with a window top of 50 the result is
     * (200, 500).
     */
    private Point getViewCenter(View view) {
        if (view == null) {
            return null;
        }

        Rect location = new Rect();
        view.getGlobalVisibleRect(location);
        if ((location.width() == 0) || (location.height() == 0)) {
            return null;
        }

        Rect window = new Rect();
        view.getWindowVisibleDisplayFrame(window);
        return new Point(location.centerX() - window.left, location.centerY() - window.top);
    }

    private void cancelCallbacks() {
        handler.removeCallbacks(hideRunnable);
        handler.removeCallbacks(hintRunnable);
    }

    /**
     * Replaces the stored list. An existing view gets the same texts, and a view created later
     * copies them in getOrCreateScreen.
     */
    public VoiceScreen setExamples(Collection<String> texts) {
        examples.clear();
        examples.addAll(texts);
        if (screen != null) {
            screen.setExamples(texts);
        }
        return this;
    }

    public VoiceScreen setHints(Collection<String> texts) {
        hints.clear();
        hints.addAll(texts);
        if (screen != null) {
            screen.setHints(texts);
        }
        return this;
    }

    public VoiceScreen setInterceptor(ScreenInterceptor interceptor) {
        this.interceptor = (interceptor == null) ? defaultInterceptor : interceptor;
        return this;
    }

    public void showAtPoint(final float x, final float y) {
        showScreen((VoiceScreenView view) -> view.showAtPoint(x, y));
    }

    /**
     * Falls back to a centered reveal when the anchor has no usable center.
     */
    public void showAtView(View anchor) {
        Point point = getViewCenter(anchor);
        if (point == null) {
            show();
        } else {
            showAtPoint(point.x, point.y);
        }
    }

    public void show() {
        showScreen(VoiceScreenView::showAtCenter);
    }

    VoiceConfig createConfig(Activity activity) {
        DeviceScreen device = new DeviceScreen(this.activity);
        VoiceConfig config = new VoiceConfig(activity);
        // Writes device.a() into the recognizer settings before the session is built from them.
        config.getRecognizerSettings().i(device.a());
        return config;
    }

    /**
     * Nulls screen so the next getOrCreateScreen builds a fresh view. overlay.releaseTones() runs
     * only if a screen existed.
     */
    void hideAndRelease() {
        // Runs before screen is nulled so that the beating stops and the pending runnables, which
        // dereference screen, are removed.
        stopScreen();
        if (screen != null) {
            screen.dismiss();
            screen = null;
            // Paired with overlay.prepareTones() in getOrCreateScreen.
            overlay.releaseTones();
        }
        if (session.isListening()) {
            session.stop();
        }
    }

    public void dismissIfShowing() {
        if (!isShowing()) {
            return;
        }
        hideAndRelease();
    }

    public void requestClose() {
        if (!isShowing()) {
            return;
        }
        // hideAndRelease runs when the reveal finishes; stopScreen right after start only stops
        // the beating and the timers.
        getOrCreateScreen().startReveal(this::hideAndRelease);
        stopScreen();
    }

    public void requestRetry() {
        if (!isShowing()) {
            return;
        }
        // Chain: requestRetry, then the beating reveal, then resetHints, then requestClose, then
        // the reveal, then hideAndRelease.
        getOrCreateScreen().startBeatingReveal(this::resetHints);
        stopScreen();
    }

    VoiceScreenView getOrCreateScreen() {
        if (screen != null) {
            return screen;
        }

        // Prepared once per view instance; released in hideAndRelease.
        overlay.prepareTones();

        screen = new VoiceScreenView(activity, config);
        screen.setExamples(examples);
        screen.setHints(hints);
        screen.setErrorListener(errorListener);
        screen.setEventListener(new VoiceScreenView.ScreenEventListener() {

            @Override
            public void onCloseClick() {
                uiListener.onCloseClick();
                // A true return from the interceptor consumes the close, and the overlay stays.
                if (interceptor.onClose(VoiceScreen.this)) {
                    return;
                }
                dismissIfShowing();
            }

            @Override
            public void onStopClick() {
                uiListener.onStopClick();
                closeSession();
            }

            @Override
            public void onBackKey() {
                uiListener.onBackKey();
                if (interceptor.onClose(VoiceScreen.this)) {
                    return;
                }
                dismissIfShowing();
            }

            @Override
            public void onSettingsClick() {
                uiListener.onSettingsClick();
                if (interceptor.onSettingsClick(VoiceScreen.this)) {
                    return;
                }
                dismissIfShowing();
            }

            @Override
            public void onExampleClick(String text) {
                // Plays the result haptic without calling the UI listener, unlike the other
                // events.
                overlay.performResultHaptic();
                if (interceptor.onExampleClick(VoiceScreen.this, text)) {
                    return;
                }
                dismissIfShowing();
            }

            @Override
            public void onMicClick() {
                uiListener.onMicClick();
                if (session.isListening()) {
                    return; // Ignore microphone click while recognizing.
                }

                session.start(); // Start recording first.

                // Then start animation and hides all hints.
                getOrCreateScreen().showResult();
                scheduleAutoHide();
            }

            @Override
            public void onSubmitClick() {
                uiListener.onSubmitClick();
                // Uses the screen field directly; this listener exists only on a built view. The
                // timers are cancelled so that the auto-hide does not replace the hints just
                // shown.
                screen.showHints();
                cancelCallbacks();
            }

            @Override
            public void onRetryClick() {
                uiListener.onRetryClick();
                // The popup added here calls showOnboarding through the removed listener when it
                // is taken away.
                screen.attachBackPopup();
                hintsListener.onRetryClick();
            }
        });
        screen.setPopupListener(new VoiceScreenView.PopupVisibilityListener() {
            @Override
            public void onDismiss() {
                uiListener.onDismiss();
            }

            @Override
            public void onShow() {
                uiListener.onShow();
            }
        });
        screen.setRemovedListener(this::showOnboarding);
        return screen;
    }

    public VoiceConfig getConfig() {
        return config;
    }

    boolean hasRecordPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    private void resetHints() {
        uiListener.onResultAnimationEnd();
        requestClose();
    }

    private void showOnboarding() {
        DeviceScreen device = new DeviceScreen(activity);
        hintsListener.onBackPopupClosed(device);
    }

    public boolean isShowing() {
        // True only while a view exists and is attached to the window.
        return (screen != null) && screen.isAttached();
    }
}
