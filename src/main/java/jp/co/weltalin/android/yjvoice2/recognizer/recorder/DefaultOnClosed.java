/*
 * No-op callback returning Unit; its shared instance serves as AudioRecorder's onClosed when the
 * caller supplies none.
 */
package jp.co.weltalin.android.yjvoice2.recognizer.recorder;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class DefaultOnClosed extends Lambda implements Function0 {

    @Override
    public Object invoke() {
        return Unit.INSTANCE;
    }

    public static final DefaultOnClosed instance = new DefaultOnClosed();

    DefaultOnClosed() {
        super(0);
    }
}
