package jp.co.weltalin.yconnect;

import kotlin.Metadata;

/**
 * <div lang="ja">
 * 内容を一度だけ取り出せるイベントのラッパークラスです。<br>
 * </div>
 */
@Metadata(d1 = "\0\u0016\n\u0002\u0018\u0002\n\0\n\u0002\u0010\0\n\u0002\b\u0004\n\u0002\u0010\u000b\n\u0002\b\u0007\b\u0010\u0018\0*\u0006\b\0\u0010\u0001 \u00012\u00020\u0002B\r\u0012\u0006\u0010\u0003\u001a\u00028\0\u00a2\u0006\u0002\u0010\u0004J\r\u0010\u000b\u001a\u0004\u0018\u00018\0\u00a2\u0006\u0002\u0010\fJ\u000b\u0010\r\u001a\u00028\0\u00a2\u0006\u0002\u0010\fR\u0010\u0010\u0003\u001a\u00028\0X\u0082\u0004\u00a2\u0006\u0004\n\u0002\u0010\u0005R\u001e\u0010\b\u001a\u00020\u00072\u0006\u0010\u0006\u001a\u00020\u0007@BX\u0086\u000e\u00a2\u0006\b\n\0\u001a\u0004\b\t\u0010\n\u00a8\u0006\u000e", d2 = {"Ljp/co/weltalin/yconnect/YCEvent;",
        "T", "", "content", "(Ljava/lang/Object;)V", "Ljava/lang/Object;", "<set-?>", "", "hasBeenHandled",
        "getHasBeenHandled", "()Z", "getContentIfNotHandled", "()Ljava/lang/Object;", "peekContent", "library_release"}, mv = {1,
        7, 1}, xi = 48)

public class OneTimeEvent<T> {

    private final T content;
    private boolean hasBeenHandled;

    /**
     * @param content <div lang="ja">保持する内容</div>
     */
    public OneTimeEvent(T content) {
        this.content = content;
    }

    /**
     * <div lang="ja">
     * 初回の呼び出し時のみ内容を返し、以降はnullを返します。
     * </div>
     * @return <div lang="ja">未処理の場合は内容、処理済みの場合はnull</div>
     */
    public final T getContentIfNotHandled() {
        T result;
        if (hasBeenHandled) {
            result = null;
        } else {
            hasBeenHandled = true;
            result = content;
        }
        return result;
    }
}
