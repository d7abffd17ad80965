package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Firebase Crashlytics, the outside crash-reporting service, in place of its AAR:
 * that needs classes the build does not declare (firebase-sessions, -installations, transport, a
 * newer firebase-common) and a FirebaseApp set up for Google's backend, neither of which can be had
 * here. It keeps each exception that the app records (logcat tag FirebaseCrashlytics, or
 * {@link #recordedExceptions()} in a test) and sends nothing.
 */
public class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();
    private final List<Throwable> recorded = new ArrayList<>();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public synchronized void recordException(Throwable throwable) {
        recorded.add(throwable);
        Log.w(TAG, "recorded", throwable);
    }

    /** The exceptions recorded so far, oldest first. */
    public synchronized List<Throwable> recordedExceptions() {
        return new ArrayList<>(recorded);
    }
}
