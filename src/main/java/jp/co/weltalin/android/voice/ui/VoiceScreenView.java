/*
 * Builds the voice overlay's view tree from a layout, adds it as a separate window through the
 * WindowManager, and switches it between listening, idle, error and empty-result states. Clicks
 * and the back key go to a ScreenEventListener; window add and remove are reported to a
 * PopupVisibilityListener, and removal of the back popup to a PopupRemovedListener. All three
 * default to no-op listeners. Example and hint strings are stored as copies and drawn into a fixed
 * pool of item views inflated once in the constructor, then randomly ordered and animated in by
 * showHints. Attaching locks the activity orientation, and detaching restores the saved value.
 */
package jp.co.weltalin.android.voice.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Random;

import jp.co.weltalin.android.voice.ui.callback.ErrorListener;
import jp.co.weltalin.android.voice.ui.callback.PendingTask;
import jp.co.weltalin.android.voice.ui.internal.view.BeatingView;
import jp.co.weltalin.android.voice.ui.internal.view.PopupView;
import jp.co.weltalin.android.voice.ui.internal.view.RevealAnimationLayout;
import jp.co.weltalin.android.voice.ui.internal.view.RevealListener;
import jp.co.weltalin.android.voice.ui.internal.view.ShimmerController;
import jp.co.weltalin.android.voice.ui.support.helper.ActivityOrientation;
import jp.co.weltalin.android.voice.ui.support.helper.DrawableTint;
import jp.co.weltalin.android.voice.ui.support.helper.ViewScroller;

class VoiceScreenView {

    interface ScreenEventListener {
        void onCloseClick();
        void onStopClick();
        void onBackKey();
        void onSettingsClick();
        void onExampleClick(String text);
        void onSubmitClick();
        void onMicClick();
        void onRetryClick();
    }

    interface PopupVisibilityListener {
        void onDismiss();
        void onShow();
    }

    interface PopupRemovedListener {
        void onRemoved();
    }

    /**
     * The no-op defaults let the forwarding methods call the listeners without null checks; each
     * setter maps null back to them.
     */
    private static final ScreenEventListener EMPTY_EVENT_LISTENER = new ScreenEventListener() {
        @Override
        public void onCloseClick() {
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
        public void onExampleClick(String text) {
        }

        @Override
        public void onSubmitClick() {
        }

        @Override
        public void onMicClick() {
        }

        @Override
        public void onRetryClick() {
        }
    };

    private static final PopupVisibilityListener EMPTY_POPUP_LISTENER = new PopupVisibilityListener() {
        @Override
        public void onDismiss() {
        }

        @Override
        public void onShow() {
        }
    };

    private static final PopupRemovedListener EMPTY_REMOVED_LISTENER = () -> {};

    /**
     * Looks up its icon and text once, when the item is inflated.
     */
    private static class ExampleItemView {
        final View root;
        final ImageView icon;
        final TextView text;

        ExampleItemView(View root) {
            this.root = root;
            this.icon = (ImageView) root.findViewById(R.id.f);
            this.text = (TextView) root.findViewById(R.id.v);
        }

        ImageView a() {
            return icon;
        }

        View b() {
            return root;
        }

        String getText() {
            return text.getText().toString();
        }

        TextView d() {
            return text;
        }
    }

    private final Activity activity;
    private VoiceConfig config;

    private final ViewGroup rootView;
    private final RevealAnimationLayout revealLayout;
    private final TextView inputView;
    private final BeatingView beatingView;
    private final HorizontalScrollView horizontalScroll;
    private final ScrollView scrollView;
    private final LinearLayout exampleContainer;
    private final LinearLayout resultContainer;
    private final View micButton;
    private final ImageView backIcon;
    private final ImageView settingsIcon;
    private final ImageView submitIcon;
    private final ImageView retryIcon;
    private final TextView hintText;
    private final ImageView closeIcon;

    private final float slideDistance;
    private final WindowManager windowManager;
    private final ShimmerController shimmerController;

    /**
     * Both pools are filled once in the constructor and reused across shows; only their visibility
     * and text change.
     */
    private final List<ExampleItemView> exampleViews = new ArrayList<>();
    private final List<ResultItemView> resultViews = new ArrayList<>();

    /**
     * Holds the activity's requested orientation saved in addToWindow; removeFromWindow restores
     * it.
     */
    private int savedOrientation = -1;

    /**
     * Private copies set by the owning screen. fillExampleTexts copies them again so that picking
     * does not empty them.
     */
    private final List<String> examples = new ArrayList<>();
    private final List<String> hints = new ArrayList<>();
    private final Random random = new Random();

    private PopupView backPopup;

    private PendingTask pendingTask = null;
    private ErrorListener errorHandler;
    private ScreenEventListener eventListener = EMPTY_EVENT_LISTENER;
    private PopupVisibilityListener popupListener = EMPTY_POPUP_LISTENER;
    private PopupRemovedListener removedListener = EMPTY_REMOVED_LISTENER;

    VoiceScreenView(Activity activity, VoiceConfig config) {
        this.activity = activity;
        this.config = config;
        final ViewGroup parent = (ViewGroup) activity.getWindow().getDecorView();
        LayoutInflater inflater = activity.getLayoutInflater();
        // The decor view is passed only as the parent for layout parameters, with attachToRoot
        // false; the view joins the screen later through addToWindow.
        rootView = (ViewGroup) inflater.inflate(R.layout.d, parent, false);
        revealLayout = (RevealAnimationLayout) rootView.findViewById(R.id.o);
        inputView = (TextView) rootView.findViewById(R.id.n);
        beatingView = (BeatingView) rootView.findViewById(R.id.a);
        horizontalScroll = (HorizontalScrollView) rootView.findViewById(R.id.u);
        scrollView = (ScrollView) rootView.findViewById(R.id.j);
        exampleContainer = (LinearLayout) rootView.findViewById(R.id.t);
        resultContainer = (LinearLayout) rootView.findViewById(R.id.h);
        micButton = rootView.findViewById(R.id.r);
        backIcon = (ImageView) rootView.findViewById(R.id.s);
        settingsIcon = (ImageView) rootView.findViewById(R.id.k);
        submitIcon = (ImageView) rootView.findViewById(R.id.c);
        retryIcon = (ImageView) rootView.findViewById(R.id.q);
        hintText = (TextView) rootView.findViewById(R.id.m);
        closeIcon = (ImageView) rootView.findViewById(R.id.b);
        closeIcon.setOnClickListener((View v)-> onCloseClicked(v));
        beatingView.setOnClickListener((View v)-> onBeatingClicked(v));
        micButton.setOnClickListener((View v)-> onMicClicked(v));
        submitIcon.setOnClickListener((View v)-> onSubmitClicked(v));
        retryIcon.setOnClickListener((View v)-> onRetryClicked(v));
        settingsIcon.setOnClickListener((View v)-> onSettingsClicked(v));
        // Both pools need the config's counts, so the sizes are fixed when the view is built.
        createExampleViews();
        createResultViews();
        slideDistance = activity.getResources().getDimension(R.dimen.a);
        windowManager = activity.getWindowManager();
        shimmerController = new ShimmerController(activity);

        // The root must be focusable and focused to receive the key events handled in onKey.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener((View v, int keyCode, KeyEvent event)-> onKey(v, keyCode, event));
    }

    private void onCloseClicked(View view) {
        eventListener.onCloseClick();
    }

    private void onBeatingClicked(View view) {
        eventListener.onStopClick();
    }

    private void onMicClicked(View view) {
        eventListener.onMicClick();
    }

    private void onSubmitClicked(View view) {
        eventListener.onSubmitClick();
    }

    private void onRetryClicked(View view) {
        eventListener.onRetryClick();
    }

    private void onSettingsClicked(View view) {
        eventListener.onSettingsClick();
    }

    /**
     * Every key is consumed. Back on release closes an open back popup first; otherwise it
     * notifies the listener once and drops the key listener so repeated presses do not fire onBackKey()
     * again.
     */
    private boolean onKey(View view, int keyCode, KeyEvent event) {
        // Acts only on ACTION_UP, so one press gives one action.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
            if (backPopup != null) {
                removeBackPopup();
            } else {
                eventListener.onBackKey();
                rootView.setOnKeyListener(null);
            }
        }
        return true;
    }

    private void onExampleClicked(ExampleItemView item, View view) {
        eventListener.onExampleClick(item.getText());
    }

    private <T> T lastOrNull(List<T> list) {
        // Returns null for an empty list; showHints skips the margin in that case.
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /**
     * Precondition: the list is not empty, because Random.nextInt needs a positive bound. The
     * chosen item is removed so that later picks in the same pass differ; the last remaining item
     * is returned without removal.
     */
    private String pickExample(List<String> texts) {
        if (texts.size() == 1) {
            return texts.get(0);
        }
        int index = random.nextInt(texts.size());
        return texts.remove(index);
    }

    private void removeFromWindow() {
        // Returns when not attached, so a repeated dismiss does not call removeViewImmediate twice
        // or fire onDismiss again.
        if (!isAttached()) {
            return;
        }
        windowManager.removeViewImmediate(rootView);
        activity.setRequestedOrientation(savedOrientation);
        popupListener.onDismiss();
    }

    /**
     * Sets up the listening layout. INVISIBLE rather than GONE keeps every view's space, so the
     * layout does not shift between states.
     */
    private void resetForShow() {
        config.f(inputView);
        inputView.setText("");
        beatingView.s();
        beatingView.setVisibility(View.VISIBLE);
        micButton.setVisibility(View.INVISIBLE);
        settingsIcon.setVisibility(View.INVISIBLE);
        if (config.L()) {
            submitIcon.setVisibility(View.VISIBLE);
        }
        retryIcon.setVisibility(View.INVISIBLE);
        hintText.setVisibility(View.INVISIBLE);

        for (ExampleItemView item : exampleViews) {
            item.b().setVisibility(View.INVISIBLE);
        }
        for (ResultItemView item : resultViews) {
            item.a().setVisibility(View.INVISIBLE);
        }
    }

    private void createExampleViews() {
        LayoutInflater inflater = activity.getLayoutInflater();
        // One pool serves both lists: fillExampleTexts fills the first slots with examples and the
        // rest with hints, so it needs room for both maxima.
        int count = config.q() + config.y();
        for (int i = 0; i < count; i++) {
            View view = inflater.inflate(R.layout.b, exampleContainer, false);
            ExampleItemView item = new ExampleItemView(view);
            view.setOnClickListener((View v)-> onExampleClicked(item, v));
            exampleViews.add(item);
        }
    }

    /**
     * Returns when already attached. The layout params are copied into a fresh object for the
     * window manager. The orientation is saved after the view is added, then the theme is applied
     * and onShow fires.
     */
    private void addToWindow() {
        if (isAttached()) {
            return;
        }

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(config.getWindowLayoutParams());
        windowManager.addView(rootView, params);

        savedOrientation = activity.getRequestedOrientation();
        ActivityOrientation.lock(activity);
        applyTheme();
        popupListener.onShow();
    }

    private void createResultViews() {
        LayoutInflater inflater = activity.getLayoutInflater();
        int count = config.z();
        for (int i = 0; i < count; i++) {
            View view = inflater.inflate(R.layout.a, resultContainer, false);
            ResultItemView item = new ResultItemView(view);
            resultViews.add(item);
        }
    }

    private void applyTheme() {
        beatingView.setConfig(config);
        rootView.setBackgroundColor(config.j());
        DrawableTint.tint(backIcon.getDrawable(), config.g());
        DrawableTint.tint(closeIcon.getDrawable(), config.h());
        DrawableTint.tint(submitIcon.getDrawable(), config.h());
        DrawableTint.tint(retryIcon.getDrawable(), config.h());
        DrawableTint.tint(settingsIcon.getDrawable(), config.h());
        inputView.setHintTextColor(config.u());
        inputView.setTextColor(config.E());
        inputView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, config.G());
        inputView.setGravity(config.F());
        hintText.setTextColor(config.H());
        ((GradientDrawable) micButton.getBackground()).setColor(config.B());
        for (ExampleItemView item : exampleViews) {
            ((GradientDrawable) item.b().getBackground()).setColor(config.t());
            item.d().setTextColor(config.x());
            item.a().setColorFilter(config.v());
        }
    }

    private int visibleExampleCount() {
        // Example: a limit of 2 from config.q() with 5 examples gives 2; visibleResultCount with a
        // limit of 3 and 1 hint gives 1, so visibleCount is 3.
        return Math.min(config.q(), examples.size());
    }

    private int visibleCount() {
        return visibleExampleCount() + visibleResultCount();
    }

    private int visibleResultCount() {
        return Math.min(config.y(), hints.size());
    }

    private boolean hasUserInput() {
        // True when the input hint no longer equals config.w(activity) or the input holds any
        // text.
        return !TextUtils.equals(inputView.getHint(), config.w(activity))
                || !TextUtils.isEmpty(inputView.getText());
    }

    private boolean hasPendingTask() {
        return errorHandler != null;
    }

    private void throwPendingTask() {
        if (pendingTask != null) {
            pendingTask.run();
            throw null;
        }
    }

    private float scaleVolume(float value) {
        // An exponent below 1 raises small values: 0.25 becomes about 0.38.
        return (float) Math.pow(value, 0.7);
    }

    void showVolume(short volume) {
        // Example: volume 2500 gives 0.25, then about 0.38; volume 20000 gives 2.0, then about
        // 1.62, clamped to 1.0.
        float normalizedVolume = scaleVolume(volume / 10000.0f);
        float scaledVolume = androidx.core.math.MathUtils.clamp(normalizedVolume, 0.0f, 1.0f);
        beatingView.c(scaledVolume);
    }

    /**
     * Run by the owning screen's hide timer: config.d updates the input view, and the input slides
     * in again.
     */
    void refreshHints() {
        config.d(inputView);
        animateIn(inputView);
    }

    void showIdleState() {
        showMicState();
        if (config.P()) {
            shimmerController.a(backIcon);
        }
        // Hints appear only when the input shows neither text nor a changed hint.
        showHintsIfEmpty();
    }

    private void showHintsIfEmpty() {
        // Hints are shown only when hasUserInput is false.
        if (hasUserInput()) return;

        showHints();
    }

    private void animateIn(View view) {
        slideIn(view, 0);
    }

    void showResult() {
        resetForShow();
        animateIn(inputView);
    }

    void onEmptyResult() {
        config.a(inputView);
        restoreViews();
    }

    private void resetAnimation(View view) {
        // Acts only when a view Animation is set; it restores the translation and alpha that
        // slideIn and fadeIn change.
        if (view.getAnimation() == null) {
            return;
        }
        view.clearAnimation();
        view.setTranslationY(0);
        view.setAlpha(1);
    }

    private void slideIn(View view, long delay) {
        // Starts slideDistance below its resting place and transparent, then moves back and fades
        // in over 300 ms after the given delay.
        view.setTranslationY(slideDistance);
        view.setAlpha(0);
        view.animate()
                .alpha(1)
                .translationY(0)
                .setDuration(300)
                .setStartDelay(delay)
                .start();
    }

    private void fadeIn(View view) {
        view.setAlpha(0);
        view.animate()
                .alpha(1)
                .setDuration(300)
                .start();
    }

    private void hideExamples() {
        submitIcon.setVisibility(View.INVISIBLE);
        for (ExampleItemView view : exampleViews) {
            view.b().setVisibility(View.INVISIBLE);
        }
    }

    private void hideResults() {
        for (ResultItemView item : resultViews) {
            item.a().setVisibility(View.INVISIBLE);
        }
    }

    private void fillExampleTexts() {
        int exampleCount = visibleExampleCount();
        int count = visibleCount();

        // Local copies, because pickExample removes items, and the stored lists must survive for
        // the next showHints.
        List<String> examples = new ArrayList<>(this.examples);
        List<String> hints = new ArrayList<>(this.hints);

        for (int i = 0; i < count; i++) {
            ExampleItemView item = exampleViews.get(i);
            // Slots below exampleCount get icon drawable b and an example; the following slots get
            // icon drawable a and a hint.
            if (i < exampleCount) {
                item.a().setImageResource(R.drawable.b);
                item.d().setText(pickExample(examples));
            } else {
                item.a().setImageResource(R.drawable.a);
                item.d().setText(pickExample(hints));
            }
        }
    }

    private void animateExamplesIn() {
        fillExampleTexts();

        long delay = 0;

        int count = visibleCount();
        for (int i = 0; i < count; i++) {
            ExampleItemView item = exampleViews.get(i);
            item.b().setVisibility(View.VISIBLE);
            // The delay grows before each item, so the first item starts at 100 ms and the third
            // at 300 ms.
            delay += 100;
            slideIn(item.b(), delay);
        }
    }

    private PopupView createBackPopup(Context context, VoiceConfig config) {
        PopupView popup = new PopupView(context, config);
        popup.setOnBackButtonClickListener((PopupView p)-> onBackPressed(p));
        // The popup's elevation is micButton's elevation value converted from dip to pixels.
        popup.setElevation(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                micButton.getElevation(),
                context.getResources().getDisplayMetrics()));
        return popup;
    }

    private void onBackPressed(PopupView popup) {
        removeBackPopup();
    }

    private void removeBackPopup() {
        if (backPopup != null) {
            // Writes backPopup.a() into the recognizer settings before dropping the popup; does
            // nothing when no popup is attached.
            config.getRecognizerSettings().i(backPopup.a());
            rootView.removeView(backPopup);
            backPopup = null;
            // The owning screen uses this to call its hints listener's onBackPopupClosed.
            removedListener.onRemoved();
        }
    }

    void onRecognitionError() {
        config.e(inputView);
        restoreViews();
    }

    /**
     * Shared by the error and empty-result paths after config has set the input's message.
     */
    private void restoreViews() {
        hideExamples();
        hideResults();
        inputView.setText("");
        animateIn(inputView);
        showMicState();
        if (config.P()) {
            shimmerController.a(backIcon);
            shimmerController.b(backIcon);
        }
    }

    private void showMicState() {
        beatingView.setVisibility(View.INVISIBLE);
        micButton.setVisibility(View.VISIBLE);
        if (config.N()) {
            settingsIcon.setVisibility(View.VISIBLE);
        }

        // config.Q() wins over config.L(): when it holds, submit is hidden and retry shown, even
        // if L() would show submit.
        if (config.Q()) {
            submitIcon.setVisibility(View.INVISIBLE);
            retryIcon.setVisibility(View.VISIBLE);
        } else if (config.L()) {
            submitIcon.setVisibility(View.VISIBLE);
        }
        hintText.setVisibility(View.VISIBLE);
        fadeIn(hintText);
    }

    void dismiss() {
        removeFromWindow();
    }

    void startReveal(RevealListener listener) {
        revealLayout.f(listener);
    }

    void startBeatingReveal(RevealListener listener) {
        beatingView.w(listener);
    }

    void attachBackPopup() {
        backPopup = createBackPopup(activity, config);
        // Added inside rootView, so onKey's back handling closes it before the overlay.
        rootView.addView(backPopup);
    }

    void setRemovedListener(PopupRemovedListener listener) {
        removedListener = (listener != null) ? listener : EMPTY_REMOVED_LISTENER;
    }

    void setPopupListener(PopupVisibilityListener listener) {
        popupListener = (listener != null) ? listener : EMPTY_POPUP_LISTENER;
    }

    void setEventListener(ScreenEventListener listener) {
        eventListener = (listener != null) ? listener : EMPTY_EVENT_LISTENER;
    }

    void setExamples(Collection<String> texts) {
        examples.clear();
        examples.addAll(texts);
    }

    void setHints(Collection<String> texts) {
        hints.clear();
        hints.addAll(texts);
    }

    void setErrorListener(ErrorListener listener) {
        if (hasPendingTask()) {
            errorHandler.b();
            throw null;
        }
        errorHandler = listener;
        pendingTask = null;
    }

    void showText(String text) {
        resetAnimation(inputView);

        if (pendingTask != null) {
            errorHandler.a();
            throw null;
        }

        inputView.setText(text);
    }

    void hideExampleViews() {
        hideExamples();
    }

    void startBeatingIfEnabled() {
        if (config.P()) {
            // Posted to the view's queue so that the start runs on the UI thread, after pending
            // layout work.
            beatingView.post(beatingView::v);
        }
    }

    void stopBeatingIfEnabled() {
        if (config.P()) {
            beatingView.post(beatingView::y);
        }
    }

    boolean isAttached() {
        // A parent exists only between windowManager.addView and removeViewImmediate.
        return (rootView.getParent() != null);
    }

    void showAtPoint(float x, float y) {
        // A second show while attached does nothing, so the window is never added twice.
        if (isAttached()) {
            return;
        }

        addToWindow();
        resetForShow();

        if (config.P()) {
            beatingView.x();
        }
        slideIn(inputView, 300);
        // The reveal animation starts from the given point; showAtCenter uses the layout's own
        // start instead.
        revealLayout.q(x, y, null);
    }

    void showAtCenter() {
        if (isAttached()) {
            return;
        }

        addToWindow();
        resetForShow();

        if (config.P()) {
            beatingView.x();
        }
        slideIn(inputView, 300);
        revealLayout.r(null);
    }

    void showHints() {
        // HorizontalScrollViewの位置をリセット
        if (horizontalScroll != null) {
            horizontalScroll.scrollTo(0, 0);
        }

        // ScrollViewの位置をリセット
        if (scrollView != null) {
            scrollView.scrollTo(0, 0);
        }

        // Clears any shown text or changed hint, applies config.c to the input and slides it in
        // before the hints appear.
        if (hasUserInput()) {
            config.c(inputView);
            inputView.setText("");
            animateIn(inputView);
        }

        // The containers are emptied first because the pooled item views are added again on each
        // call, and a view cannot have two parents.
        exampleContainer.removeAllViews();
        exampleContainer.setVisibility(View.GONE);
        resultContainer.removeAllViews();
        resultContainer.setVisibility(View.GONE);

        if (hasPendingTask()) {
            resultContainer.setVisibility(View.VISIBLE);
            for (ResultItemView item : resultViews) {
                resultContainer.addView(item.a());
            }
            throwPendingTask();
        } else {
            exampleContainer.setVisibility(View.VISIBLE);
            for (ExampleItemView item : exampleViews) {
                // Every pooled item is added, but resetForShow and hideExamples leave them
                // invisible; animateExamplesIn makes only the first visibleCount slots visible.
                exampleContainer.addView(item.b());
            }
            ExampleItemView lastChildItem = lastOrNull(exampleViews);
            if (lastChildItem != null) {
                // Gives the last item a bottom margin of dimen a so that it can scroll clear of
                // the container's bottom edge.
                ViewScroller.setBottomMargin(lastChildItem.b(), activity.getResources().getDimensionPixelSize(R.dimen.a));
            }
            animateExamplesIn();
        }
    }
}
