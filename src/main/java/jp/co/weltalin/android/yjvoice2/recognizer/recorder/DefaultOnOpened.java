/*
 * No-op callback returning Unit; its shared instance serves as AudioRecorder's onOpened when the
 * caller supplies none.
 */
package jp.co.weltalin.android.yjvoice2.recognizer.recorder;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class DefaultOnOpened extends Lambda implements Function0 {

    @Override
    public Object invoke() {
        return Unit.INSTANCE;
    }

    public static final DefaultOnOpened instance = new DefaultOnOpened();

    DefaultOnOpened() {
        super(0);
    }
}
