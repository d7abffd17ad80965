/*
 * Pager page that shows a zoomable PhotoView with a progress bar and a caption, in place of the
 * base layout's plain image. loadImage asks the shared ImageLoader to load the URL. When that call
 * returns 1, the page hides the photo, shows the spinner and posts a delayed message carrying the
 * URL. The inherited LayoutHandler turns that message into another loadImage call, so loading is
 * retried every 500 ms until a different result comes back. The DragPhotoViewAttacher built here
 * is exposed so the hosting pager can wire tap, long-press and drag listeners.
 */
package jp.co.weltalin.android.ybuzzdetection.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import jp.co.weltalin.android.ybuzzdetection.R;

import uk.co.senab.photoview.PhotoView;

/**
 * PhotoView + Progressbar
 */
public class PhotoImageLayout extends YProgressImageLayout {
    protected PhotoView photoView = null;
    protected DragPhotoViewAttacher photoViewAttacher = null;
    protected TextView captionView = null;

    public PhotoImageLayout(Context context) {
        super(context);

        // Needed because the null initializers of the three fields above run after the super
        // constructor and wipe what the overridden initViews set during it.
        initViews();
    }

    @Override
    protected void initViews() {
        inflate(getContext(), R.layout.photo_image_layout, this);
        photoView = (PhotoView)findViewById(R.id.photoView);
        scaleType = photoView.getScaleType();
        photoViewAttacher = new DragPhotoViewAttacher(photoView);

        progressBar = (ProgressBar)findViewById(R.id.progressView);

        captionView = (TextView)findViewById(R.id.captionView);
    }

    @Override
    public void loadImage(String url) {
        // With no listener set nothing is loaded, because this override never reaches the base
        // Picasso path.
        if (progressListener != null) {
            // Dropping any pending retry first keeps at most one scheduled reload per layout.
            handler.removeMessages(0);
            if (1 == progressListener.load(url, this)) {
                photoView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                Message message = handler.obtainMessage(0);
                // Messageの元となるBundleオブジェクトを生成
                Bundle bundle = new Bundle();
                bundle.putString("ImageUrl", url);
                // MessageにBundleオブジェクトを渡す
                message.setData(bundle);
                // Handlerを発動
                handler.sendMessageDelayed(message, 500);
            }
        }
    }

    @Override
    public void showNoDataImage() {
        getImageView().setImageBitmap(null);
        getImageView().setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        captionView.setVisibility(View.VISIBLE);
    }

    @Override
    protected ImageView getImageView() {
        return photoView;
    }

    public DragPhotoViewAttacher getPhotoViewAttacher() {
        return photoViewAttacher;
    }

    /**
     * 画像設定
     */
    @Override
    public void setImageResource(int imageRes) {
        photoView.setImageResource(imageRes);
        photoView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void setVideoMarkVisibility(boolean isVisible) {
        // ラージ画像ではビデオマーク表示しない
    }
}
