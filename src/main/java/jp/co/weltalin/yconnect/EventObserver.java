package jp.co.weltalin.yconnect;

import androidx.lifecycle.Observer;

import kotlin.Metadata;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

@Metadata(d1 = "\0\u001c\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\u0010\u0002\n\u0002\b\u0004\b\0\u0018\0*\u0004\b\0\u0010\u00012\u000e\u0012\n\u0012\b\u0012\u0004\u0012\u0002H\u00010\u00030\u0002B\u0019\u0012\u0012\u0010\u0004\u001a\u000e\u0012\u0004\u0012\u00028\0\u0012\u0004\u0012\u00020\u00060\u0005\u00a2\u0006\u0002\u0010\u0007J\u0018\u0010\b\u001a\u00020\u00062\u000e\u0010\t\u001a\n\u0012\u0004\u0012\u00028\0\u0018\u00010\u0003H\u0016R\u001a\u0010\u0004\u001a\u000e\u0012\u0004\u0012\u00028\0\u0012\u0004\u0012\u00020\u00060\u0005X\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006\n", d2 = {"Ljp/co/weltalin/yconnect/YCEventObserver;",
        "T", "Landroidx/lifecycle/Observer;", "Ljp/co/weltalin/yconnect/YCEvent;", "onEventUnhandledContent",
        "Lkotlin/Function1;", "", "(Lkotlin/jvm/functions/Function1;)V", "onChanged", "event", "library_release"}, mv = {1,
        7, 1}, xi = 48)

public final class EventObserver<T> implements Observer<OneTimeEvent<? extends T>> {
    private final Function1<T, Unit> handler;

    /**
     * @param onEventUnhandledContent <div lang="ja">
     * 未処理のイベント内容を受け取る処理
     * </div>
     */
    public EventObserver(Function1<? super T, Unit> onEventUnhandledContent) {
        Intrinsics.checkNotNullParameter(onEventUnhandledContent, "onEventUnhandledContent");
        this.handler = (Function1) onEventUnhandledContent;
    }

    @Override
    public void onChanged(OneTimeEvent<? extends T> event) {
        T content;
        if(event != null) {
            T object = event.getContentIfNotHandled();
            if(object == null) {
                return;
            }
            content = object;
        } else {
            return;
        }
        this.handler.invoke(content);
    }
}
