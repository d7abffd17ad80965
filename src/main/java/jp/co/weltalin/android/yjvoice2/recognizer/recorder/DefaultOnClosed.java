package jp.co.weltalin.android.yjvoice2.recognizer.recorder;

import i.a0;
import i.h0.d.r;

/**
 * Shared no-op close callback, used when none is given.
 */
final class DefaultOnClosed extends r implements i.h0.c.a {

    public final void invoke() {
    }

    @Override
    public Object c() {
        invoke();
        return a0.a;
    }

    public static final DefaultOnClosed instance = new DefaultOnClosed();

    DefaultOnClosed() {
        super(0);
    }
}
