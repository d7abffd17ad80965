/*
 * Runs a listener's onStep repeatedly on an executor at a fixed frame interval, steered by a
 * StateHolder that other threads change to pause, stop or cancel. start moves New to Running once
 * and submits the loop. Each frame marks its start time and feeds the current state to
 * StateTransition, which fires onPause or onResume on Running and Paused edges. The frame then
 * either sleeps while paused, or calls onStep and sleeps out the rest of the frame. onFinish
 * follows the loop, while any throwable is logged and passed to onError.
 */
package jp.co.weltalin.android.yjvoice2.recognizer.task;

import app.audio.calc.LoggerHolder;

import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class LoopRunner {

    public static final Companion Companion = new Companion();

    private final ExecutorService executor;

    /**
     * Every callback runs on the executor thread, and the StateHolder passed in lets the listener
     * change state itself, for example to pause or resume.
     */
    public interface Listener {

        boolean onStep(StateHolder controller);

        void onStart(StateHolder controller);

        void onPause();

        void onResume();

        void onFinish(StateHolder controller);

        void onError(StateHolder controller, Throwable th);

        final class DefaultImpls {
            public static void onPause(Listener listener) {
            }

            public static void onResume(Listener listener) {
            }
        }
    }

    public static final class FrameTimer {

        private long startTime;

        public final void markStart() {
            startTime = System.currentTimeMillis();
        }

        public final void sleepRemaining(long interval) throws InterruptedException {
            // Example: an interval of 100 ms with 30 ms spent since markStart sleeps 70 ms; 130 ms
            // spent gives a negative remainder, clamped to 0, so the next frame starts at once.
            long remaining = interval - (System.currentTimeMillis() - startTime);
            Thread.sleep(remaining < 0 ? 0L : remaining);
        }
    }

    public enum State {
        New,
        Running,
        Canceled,
        Paused,
        Stopped,
        Finished
    }

    public static final class StateHolder {

        /**
         * Volatile because start, cancel and stop write it from caller threads while the loop
         * thread reads it every frame.
         */
        private volatile State state = State.New;

        /**
         * Get running state
         */
        public final boolean isRunning() {
            return state == State.Running;
        }

        /**
         * Get pause state
         */
        public final boolean isPaused() {
            return state == State.Paused;
        }

        /**
         * set state
         */
        public final void setState(State state) {
            this.state = state;
        }

        /**
         * get state
         * @return state
         */
        public final State getState() {
            return state;
        }
    }

    public static final class StateTransition {

        private final Listener listener;

        private State current;
        private State previous;

        public StateTransition(State current, Listener listener) {
            this.current = current;
            this.listener = listener;
            // previous starts equal to current, so a first advance with an unchanged state fires
            // neither onPause nor onResume.
            this.previous = current;
        }

        public final State getCurrent() {
            return current;
        }

        // running -> paused
        public final boolean isPausing() {
            return previous == State.Running && current == State.Paused;
        }

        // paused -> running
        public final boolean isResuming() {
            return previous == State.Paused && current == State.Running;
        }

        /**
         * Only the edge just crossed is checked, so the listener hears onPause once on entering
         * Paused and onResume once on returning to Running; other changes fire nothing.
         */
        public final void advance(State next) {
            previous = current;
            current = next;

            //pause
            if (isPausing()) {
                Listener listener = this.listener;
                if (listener != null) {
                    listener.onPause();
                }
            }

            //resume
            if (isResuming()) {
                Listener listener = this.listener;
                if (listener != null) {
                    listener.onResume();
                }
            }
        }
    }

    private static final ExecutorService sharedExecutor = Executors.newSingleThreadExecutor();

    private final StateHolder controller = new StateHolder();

    public LoopRunner(ExecutorService executor) {
        this.executor = executor;
    }

    /**
     * Return paused state
     */
    private final boolean isPaused() {
        return controller.isPaused();
    }

    /**
     * Cancel
     */
    public final void cancel() {

        synchronized (controller) {
            // Cancel applies in any state: from New it also blocks a later start, and from Paused
            // it ends the loop, since Canceled is neither Running nor Paused.
            controller.setState(State.Canceled);
        }
    }

    /**
     * Stop: like cancel, but the listener's onFinish sees Stopped. Only a running loop is stopped.
     */
    public final void stop() {
        synchronized (controller) {
            if (controller.isRunning()) {
                controller.setState(State.Stopped);
            }
        }
    }

    /**
     * Return running state
     * @return running state
     */
    public final boolean isRunning() {
        return controller.isRunning();
    }

    /**
     * Start message process loop
     *
     * @param listener that callback of process
     * @param frameIntervalMs frame interval.
     */
    public final LoopRunner start(final Listener listener, final long frameIntervalMs) {

        Intrinsics.checkNotNullParameter(listener, "listener");

        // Any state other than New, including an earlier cancel, makes start return this without
        // scheduling anything.
        if (controller.getState() != State.New) {
            return this;
        }

        controller.setState(State.Running);

        executor.execute(new Runnable() {
            @Override
            public final void run() {
                try {

                    listener.onStart(controller);

                    FrameTimer frameTimer = new FrameTimer();
                    StateTransition stateTransition = new StateTransition(controller.getState(), listener);

                    // The loop keeps going while Paused so that it can notice a resume; Stopped,
                    // Canceled or Finished end it.
                    for ( ; isRunning()|| isPaused(); ) {

                        /**
                         * if run step() spend over frame interval, then skip wait.
                         */
                        frameTimer.markStart();
                        stateTransition.advance(controller.getState());

                        if (stateTransition.getCurrent() == State.Paused) {
                            /**
                             * if paused, wait one frame interval.
                             */
                            frameTimer.sleepRemaining(frameIntervalMs);
                        } else {
                            // A false return marks Finished and breaks before sleeping; onFinish
                            // still runs below.
                            if (listener.onStep(controller) == false) {
                                controller.setState(State.Finished);
                                break;
                            }

                            // Sleeping only while still Running lets a stop or cancel during
                            // onStep exit without waiting out the frame; a pause set in onStep is
                            // slept on the next pass.
                            if (controller.isRunning())  {
                                frameTimer.sleepRemaining(frameIntervalMs);
                            }
                        }
                    }

                    listener.onFinish(controller);

                } catch (Throwable th) {
                    LoggerHolder.instance.getLogger().logThrowable(th);
                    listener.onError(controller, th);
                    controller.setState(State.Finished);
                }
            }
        });

        return this;
    }

    public static final class Companion {

        private Companion() {
        }

        public final LoopRunner create(ExecutorService executor) {
            return new LoopRunner(executor);
        }
    }
}
