package jp.co.weltalin.android.yjvoice2.recognizer.recorder;

import i.a0;
import i.h0.d.r;

/**
 * Shared no-op open callback, used when none is given.
 */
final class DefaultOnOpened extends r implements i.h0.c.a {

    public final void invoke() {
    }

    @Override
    public Object c() {
        invoke();
        return a0.a;
    }

    public static final DefaultOnOpened instance = new DefaultOnOpened();

    DefaultOnOpened() {
        super(0);
    }
}
