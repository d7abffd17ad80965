/*
 * RelativeLayout that pairs an image with a progress bar and an optional video badge, loading
 * pictures through PicassoUtil. initViews inflates the child layout and caches its views;
 * subclasses override it and getImageView to swap in another image view. Setters store display
 * options that setImageBitmap applies when a bitmap arrives. The static LayoutHandler turns
 * delayed messages carrying an "ImageUrl" string into loadImage calls, holding the layout only
 * weakly.
 */
package jp.co.weltalin.android.ybuzzdetection.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

import jp.co.weltalin.android.ybuzzdetection.R;
import jp.co.weltalin.android.ybuzzdetection.presentation.util.PicassoUtil;

/**
 * 画像読み込み中にプログレスバーを表示するImageView.
 */
public class YProgressImageLayout extends RelativeLayout {
    /**
     * プログレスバー.
     */
    protected ProgressBar progressBar = null;

    /**
     * サムネイルに表示させるメディアフラグ.
     */
    protected boolean showVideoMark = false;
    protected ImageView videoMarkView = null;
    protected ImageView imageView = null;
    protected ImageLoader progressListener = null;
    /**
     * Scale from bitmap pixels to view size, used only when the layout wraps its content; it stays
     * 1.5 until setDensity changes it.
     */
    protected float density = 1.5f;
    /**
     * Starts as the scale type from the inflated XML and is reapplied on every setImageBitmap.
     */
    protected ImageView.ScaleType scaleType;
    protected boolean adjustViewBounds = false;

    /**
     * 画像読み込み失敗時に表示する画像Res.
     */
    protected int noDataImageRes = R.drawable.img_no_data;

    /**
     * 画像読み込み失敗時に画像を表示するかのフラグ.
     */
    protected boolean showNotFoundImage = true;

    /**
     * Built with the no-argument Handler constructor, so it posts to the Looper of the thread that
     * creates the layout.
     */
    protected final YProgressImageLayout.LayoutHandler handler = new YProgressImageLayout.LayoutHandler(this);

    public YProgressImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // initViews is overridable and runs here inside the super constructor, before any subclass
        // field initializers.
        initViews();
    }

    public YProgressImageLayout(Context context) {
        super(context);
        initViews();
    }

    protected void initViews() {
        inflate(getContext(), R.layout.progress_image_layout, this);
        imageView = (ImageView) findViewById(R.id.imageView);
        scaleType = imageView.getScaleType();
        progressBar = (ProgressBar) findViewById(R.id.progressView);
        videoMarkView = (ImageView) findViewById(R.id.videoMarkView);
    }

    /**
     * 画像のロード.
     */
    public void loadImage(String url) {
        // This base path does not consult progressListener; the URL goes straight to PicassoUtil.
        PicassoUtil.INSTANCE.loadImage(imageView, url);
        setVideoMarkVisibility(showVideoMark);
    }

    /**
     * 画像、不要画像とプログレスバーの表示切替.
     */
    public void showNoDataImage() {
        imageView.setImageResource(this.noDataImageRes);
        imageView.setVisibility(showNotFoundImage ? View.VISIBLE : View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * ImageView のgetter.
     */
    protected ImageView getImageView() {
        return imageView;
    }

    /**
     * ImageView が画像サイズを自動調整するかのセッター.
     */
    public void setAdjustViewBounds(boolean adjustViewBounds) {
        this.adjustViewBounds = adjustViewBounds;
    }

    /**
     * 画像密度のセッター.
     */
    public void setDensity(float density) {
        this.density = density;
    }

    /**
     * imageView に画像を設定する.
     */
    public void setImageBitmap(Bitmap bitmap) {
        // Requires layout params to be set. In the wrap-content branch the image view is sized
        // from the bitmap, so 200 x 100 px at density 1.5 becomes 300 x 150. Only this branch
        // reads the bitmap; otherwise a null bitmap just clears the image.
        if (getLayoutParams().height == LayoutParams.WRAP_CONTENT
                || getLayoutParams().width == LayoutParams.WRAP_CONTENT) {
            LayoutParams params = new LayoutParams(
                    (int) (bitmap.getWidth() * density),
                    (int) (bitmap.getHeight() * density));
            // -1 is RelativeLayout.TRUE, which centers the image view in this layout.
            params.addRule(CENTER_IN_PARENT, -1);
            imageView.setLayoutParams(params);
            imageView.requestLayout();
        }

        getImageView().setImageBitmap(bitmap);
        getImageView().setVisibility(View.VISIBLE);
        getImageView().setScaleType(scaleType);
        getImageView().setAdjustViewBounds(adjustViewBounds);
        progressBar.setVisibility(View.GONE);
        setVideoMarkVisibility(showVideoMark);
    }

    /**
     * 不要画像とプログレスバーの表示切替.
     */
    public void setImageResource(int imageRes) {
        imageView.setImageResource(imageRes);
        imageView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * スケール地のセッター.
     */
    public void setImageScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    /**
     * 画像DLエラー時の画像のセッター.
     */
    public void setNoDataImage(int noDataImageRes) {
        this.noDataImageRes = noDataImageRes;
    }

    public void setOnProgressImageListener(ImageLoader listener) {
        progressListener = listener;
    }

    /**
     * 画像DLエラー時に画像を表示するかのフラグのセッター.
     */
    public void setShowNotFoundImage(boolean showNotFoundImage) {
        this.showNotFoundImage = showNotFoundImage;
    }

    /**
     * メディアフラグのセッター.
     */
    public void setShowVideoMark(boolean showVideoMark) {
        this.showVideoMark = showVideoMark;
    }

    /**
     * メディアフラグの可視化.
     */
    protected void setVideoMarkVisibility(boolean isVisible) {
        videoMarkView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    static class LayoutHandler extends Handler {

        /**
         * Weak, so a pending delayed message does not keep a discarded layout alive; once the
         * layout has been collected, the message does nothing.
         */
        private final WeakReference<YProgressImageLayout> layoutRef;

        LayoutHandler(YProgressImageLayout instance) {
            super();
            layoutRef = new WeakReference<>(instance);
        }

        @Override
        public void handleMessage(Message message) {
            YProgressImageLayout instance = layoutRef.get();

            if (instance != null) {
                // The "ImageUrl" key must match the one PhotoImageLayout puts in the message
                // Bundle.
                instance.loadImage(message.getData().getString("ImageUrl"));
            }
        }
    }
}
