/*
 * Logger that writes messages to Logcat at debug level and prints throwables' stack traces. Each
 * message is tagged with the caller's method, file and line. Both log methods check the
 * singleton's isEnabled flag first, and callerLocation builds the tag by walking the current
 * thread's stack.
 */
package app.audio.calc;

import android.util.Log;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Collection;

public final class LogcatLogger implements Logger {
    public static final LogcatLogger instance = new LogcatLogger();

    private LogcatLogger() {
    }

    @Override
    public void logThrowable(Throwable t) {
        if (instance.isEnabled()) {
            t.printStackTrace();
        }
    }

    @Override
    public void logMessage(Object message) {
        if (instance.isEnabled()) {
            Log.d(callerLocation(), message.toString());
        }
    }

    // Builds "method(File:line)" for the stack frame that follows this logger's frame.
    public final String callerLocation() {
        Thread currentThread = Thread.currentThread();
        StackTraceElement[] states = currentThread.getStackTrace();
        // Only class names are compared, so a frame from any method of this class counts as a
        // logger frame.
        ArrayList<String> statesFqns = new ArrayList(states.length);
        for (StackTraceElement it : states) {
            statesFqns.add(it.getClassName());
        }
        Collection destination = new ArrayList(CollectionsKt.collectionSizeOrDefault(statesFqns, 10));
        int i = 0;
        for (Object item : statesFqns) {
            if (i < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            destination.add(LogcatLogger.class.getName().equals(item) ? Integer.valueOf(i) : null);
            i++;
        }
        // The last matching index is used so that nested logger frames are skipped. For example,
        // frames [getStackTrace, callerLocation, logMessage, caller] match at indices 1 and 2, so
        // frame 3 is chosen.
        Integer i2 = (Integer) CollectionsKt.lastOrNull(CollectionsKt.filterNotNull(destination));
        if (i2 == null) {
            return "";
        }
        // getOrNull gives null when the logger frame is the last one, which also yields an empty
        // string.
        StackTraceElement e = ArraysKt.getOrNull(states, i2.intValue() + 1);
        String value = null;
        if (e != null) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(e.getMethodName());
            stringBuilder.append("(");
            stringBuilder.append(e.getFileName());
            stringBuilder.append(":");
            stringBuilder.append(e.getLineNumber());
            stringBuilder.append(")");
            value = stringBuilder.toString();
        }
        return value == null ? "" : value;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }
}
