package jp.co.weltalin.android.ybuzzdetection.repository.impl;

import kotlin.Metadata;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import jp.co.weltalin.android.ybuzzdetection.model.RailData;

/** Maps a rail to the id joined by {@link RailRepositoryImpl#convertResourceId}. */
@Metadata(
        d1 = {"\0\u000e\n\0\n\u0002\u0010\r\n\0\n\u0002\u0018\u0002\n\0\u0010\0\u001a\u00020\u00012\u0006\u0010\u0002\u001a\u00020\u0003H\n\u00a2\u0006\u0002\b\u0004"},
        d2 = {"<anonymous>", "", "it", "Ljp/co/weltalin/android/ybuzzdetection/model/RailData;", "invoke"},
        mv = {1, 6, 0},
        xi = 48
)
final class RailNameMapper extends Lambda<CharSequence>
        implements Function1<RailData, CharSequence> {
    public static final RailNameMapper INSTANCE = new RailNameMapper();

    @Override
    public final CharSequence invoke(RailData it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return it.getRailId();
    }

    RailNameMapper() {
        super(1);
    }
}
