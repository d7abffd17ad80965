package jp.co.weltalin.android.ybuzzdetection.presentation.util;

import android.widget.ImageView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import jp.co.weltalin.android.ybuzzdetection.R;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

@Metadata(d1 = "\0(\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\0\n\u0002\u0010\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\b\u00c6\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u0012\u0010\u0003\u001a\u00020\u00042\b\u0010\u0005\u001a\u0004\u0018\u00010\u0006H\u0002J\u0014\u0010\u0007\u001a\u00020\b*\u00020\t2\b\u0010\u0005\u001a\u0004\u0018\u00010\u0006J\u001c\u0010\u0007\u001a\u00020\b*\u00020\t2\b\u0010\u0005\u001a\u0004\u0018\u00010\u00062\u0006\u0010\n\u001a\u00020\u000b\u00a8\u0006\f", d2 = {"Ljp/co/weltalin/android/ybuzzdetection/presentation/util/PicassoUtil;",
        "", "()V", "createRequestCreator", "Lcom/squareup/picasso/RequestCreator;", "url", "", "request", "",
        "Landroid/widget/ImageView;", "callback", "Lcom/squareup/picasso/Callback;", "YBuzzDetection_upload"}, mv = {1,
        6, 0}, xi = 48)
public final class PicassoUtil {
    public static final PicassoUtil INSTANCE = new PicassoUtil();

    private PicassoUtil() {
    }

    private final RequestCreator createRequestCreator(String url) {
        RequestCreator requestCreator = Picasso.get().load(url);
        requestCreator.placeholder(R.color.thumbnail_background_img_loading);
        requestCreator.fit();
        requestCreator.centerCrop();
        requestCreator.error(R.color.thumbnail_background_img_loading);
        Intrinsics.checkNotNullExpressionValue(requestCreator, "get()\n        .load(url)\u2026f_background_img_loading)");
        return requestCreator;
    }

    public final void loadImage(ImageView imageView, String url) {
        Intrinsics.checkNotNullParameter(imageView, "<this>");
        try {
            createRequestCreator(url).into(imageView);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public final void loadImageWithCallback(ImageView imageView, String url, Callback callback) {
        Intrinsics.checkNotNullParameter(imageView, "<this>");
        Intrinsics.checkNotNullParameter(callback, "callback");
        try {
            createRequestCreator(url).into(imageView, callback);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
