/*
 * Full-screen pager of photos whose URLs arrive in the launching Intent, with a page counter, a
 * save action and drag-to-dismiss. onCreate reads the URL array and the start position, finishes
 * at once when the array is missing or empty, and installs PhotoPagerAdapter. The adapter builds a
 * PhotoImageLayout for each page, tags it with its URL, and wires tap-to-finish, long-press save
 * and drag listeners. Saving goes through a confirmation dialog, then a storage-permission check
 * on devices before Android 10, then DownloadHandler with the current page's URL. Vertical drags
 * fade the backdrop, and analytics events are sent for swipes, downloads and page views.
 */
package jp.co.weltalin.android.ybuzzdetection.view;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import kotlin.Unit;

import java.util.HashMap;

import jp.co.weltalin.android.ybuzzdetection.R;
import jp.co.weltalin.android.ybuzzdetection.browser.DownloadHandler;
import jp.co.weltalin.android.ybuzzdetection.domain.repository.AnalyticsTracker;
import jp.co.weltalin.android.ybuzzdetection.presentation.image.ImageDownloadAlertDialogCreator;
import jp.co.weltalin.android.ybuzzdetection.ScreenItemFactory;
import jp.co.weltalin.android.ybuzzdetection.util.AppUtils;

public class YBuzzDetectionPhotoViewerActivity extends InjectableActivity {

    public enum LaunchSource {
        BUZZ_URL
    }

    /**
     * Index of the page last shown; onPageSelected compares the new position with it to pick the
     * swipe direction, before updatePageCounter overwrites it.
     */
    private int currentPage;

    private ImageView downloadButton;

    private DownloadHandler imageDownloader;

    /**
     * Package-private so that ViewerInjector can assign it.
     */
    ImageDownloadAlertDialogCreator actionDialog;

    /**
     * Assigned through ViewerInjector; onCreate and logLaunchSource call it, so it must be set
     * before they run.
     */
    AnalyticsTracker analytics;

    private RelativeLayout overlay;
    private PhotoPagerAdapter pagerAdapter;
    /**
     * One NetworkImageLoader shared by every page layout the adapter creates.
     */
    protected NetworkImageLoader progressListener = null;
    private String[] photoUrls;
    private TextView pageCounter;
    private Point screenSize;
    private YBuzzDetectionPhotoViewPager viewPager;
    private LaunchSource launchSource = LaunchSource.BUZZ_URL;

    private void checkStoragePermission() {
        // From Android 10 (Q) onward, the save goes ahead without requesting
        // WRITE_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            saveCurrentPhoto();
            return;
        }
        // API Level 28 以前の場合の写真保存
        boolean permission = false;
        // パーミッションが取れているかを調べる
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permission = false;
        } else {
            permission = true;
        }
        // Request code 1 must match the check in onRequestPermissionsResult, which resumes the
        // save when permission is granted.
        if (!permission) {
            // パーミッションを要求するメソッドを呼び出す
            // (第3引数に要求に使用する値(正の整数値)を渡す)
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            saveCurrentPhoto();
        }
    }

    private void saveCurrentPhoto() {
        // Finds the current page by the URL tag set in instantiateItem. The layout itself carries
        // the photoLayout id, so findViewById returns that same view, and its tag is the URL to
        // download.
        View page = viewPager.findViewWithTag(photoUrls[viewPager.getCurrentItem()]);
        PhotoImageLayout photoImgView = (PhotoImageLayout) page.findViewById(R.id.photoLayout);
        String url = (String) photoImgView.getTag();
        imageDownloader.onDownloadRequest(url);
    }

    /**
     * Returns Unit because the dialog creator takes this method as a Kotlin function callback.
     */
    private Unit onSaveAction() {
        checkStoragePermission();
        sendEvent("dl", "sv");
        return Unit.INSTANCE;
    }

    private void logLaunchSource(LaunchSource src) {
        switch (src) {
            case BUZZ_URL:
                analytics.setPageId("YOUR_SPACE_ID");
                break;
        }
    }

    private void setOverlayAlpha(int alpha) {
        // 背景色のRGB成分を抜き出して、アルファ値だけ変えた色をViewPagerとRelativeLayoutの背景色に設定
        int color = ContextCompat.getColor(this, R.color.colorAppThumbnailPanel);
        // Example: alpha 128 keeps the panel color's red, green and blue and makes it about half
        // transparent; 255 is fully opaque.
        color = Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
        viewPager.setBackgroundColor(color);
        overlay.setBackgroundColor(color);
    }

    private void updatePageCounter() {
        // Records the shown page before the text changes, so the next onPageSelected treats it as
        // the previous page.
        currentPage = viewPager.getCurrentItem();
        if (1 < pagerAdapter.getCount()) {
            // Uses one-based numbering, so item index 2 of 5 becomes "3 / 5"; with a single photo
            // the counter is hidden instead.
            String str = String.valueOf((viewPager.getCurrentItem() + 1) + " / " + pagerAdapter.getCount());
            pageCounter.setText(str);
        } else {
            pageCounter.setVisibility(View.GONE);
        }
    }

    private void showSaveDialog() {
        // ダイアログで選択した場合の動作 （保存）
        actionDialog.create(this::onSaveAction).show();
        sendLogEntry(ScreenItemFactory.singleItemList("dl", "sv"));
    }

    @Override
    protected AnalyticsTracker getLogSender() {
        return analytics;
    }

    @Override
    protected HashMap<String, String> getLogParams() {
        return ScreenItemFactory.analyticsParamsWithType(this, "zoom", "img");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_yarticle_photo_viewer);

        viewPager = (YBuzzDetectionPhotoViewPager) findViewById(R.id.viewPhotoPager);

        overlay = (RelativeLayout) findViewById(R.id.overlay);
        pageCounter = (TextView) findViewById(R.id.pageCounter);
        downloadButton = (ImageView) findViewById(R.id.download_button);
        downloadButton.setOnClickListener(new DownloadClickListener());

        pagerAdapter = new PhotoPagerAdapter(this);
        imageDownloader = new DownloadHandler(this);

        // NetworkImageLoader生成
        progressListener = new NetworkImageLoader();

        int currentPosition = getIntent().getIntExtra("EXTRA_CURRENT_POSITON", 0);
        photoUrls = (String[]) getIntent().getSerializableExtra("EXTRA_PHOTO_URLS");
        // A missing or empty URL array ends the activity here, before the adapter, which indexes
        // photoUrls, is installed.
        if (photoUrls == null || photoUrls.length < 1) {
            finish();
            return;
        }

        // デバイスの高さ・幅を取得
        screenSize = AppUtils.getScreenSize(getWindowManager());

        // screenSize is read above, before this line, because instantiateItem and the drag
        // listener use its height.
        viewPager.setAdapter(pagerAdapter);
        viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.horizontalGridSpacing));
        // Set before the page listener is added, so jumping to the start position sends no swipe
        // event.
        viewPager.setCurrentItem(currentPosition);

        // ページ番号を表示
        updatePageCounter();

        // Clearing first leaves a single PageChangeListener to report each selection.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new PageChangeListener());

        // The launch source comes from the intent; logLaunchSource switches on it.
        launchSource = (LaunchSource) getIntent().getSerializableExtra("EXTRA_FROM_ACTIVITY");
        logLaunchSource(launchSource);

        analytics.logView(ScreenItemFactory.dlSwipeItems(), getLogParams());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Empty arrays, which Android delivers when the request is interrupted, are ignored.
        if ((grantResults.length == 0) || (permissions.length == 0)) {
            return;
        }
        if (requestCode == 1) {
            //使用が許可された
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveCurrentPhoto();
            } else {
                //それでも拒否された時の対応
                Toast toast = Toast.makeText(this, getString(R.string.storage_permission_denial_annnouce), Toast.LENGTH_LONG);
                toast.show();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Restores a fully opaque backdrop, for example after a drag left it faded.
        setOverlayAlpha(255);
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int position) {
        }

        @Override
        public void onPageSelected(int position) {
            // スワイプのアナリクス記録
            String direction = (currentPage < position) ? "right" : "left";
            sendEvent("swp", direction);
            updatePageCounter();
            logLaunchSource(launchSource);
        }
    }

    private class DownloadClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            showSaveDialog();
            sendEvent("dl", "button");
        }
    }

    private class PhotoDragListener implements PhotoDragCallback {
        @Override
        public void onDrag(float x, float y) {
            // Uses absolute offsets: a mostly horizontal drag keeps the backdrop opaque, and a
            // mostly vertical one fades it with distance.
            double positiveX = 0.0f < x ? x : -x;
            double positiveY = 0.0f < y ? y : -y;
            if (positiveY < positiveX) {
                setOverlayAlpha(255);
            } else {
                // The fade reaches zero at half the screen height. Example: a height of 2000 and a
                // y offset of 500 give 500 / 2000 * 2 * 255 = 127.5, cast to 127, so alpha is 128;
                // any offset of 1000 or more clamps to 0.
                int alpha = 255 - (int) ((positiveY / screenSize.y) * 2 * 255);
                if (alpha < 0) {
                    alpha = 0;
                }
                setOverlayAlpha(alpha);
            }
        }

        @Override
        public void onDragEnd(boolean finish) {
            // True closes the viewer; otherwise the backdrop returns to opaque.
            if (finish) {
                finish();
            } else {
                setOverlayAlpha(255);
            }
        }
    }

    private class SaveLongClickListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View view) {
            showSaveDialog();
            // Returning false leaves the long press unconsumed.
            return false;
        }
    }

    class PhotoPagerAdapter extends PagerAdapter {
        private Activity mParent = null;

        public PhotoPagerAdapter(Activity parent) {
            mParent = parent;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // setImageBitmap(null) is accepted here because pages are added with MATCH_PARENT, so
            // the base class never reads the bitmap's size.
            PhotoImageLayout layout = (PhotoImageLayout) object;
            layout.setImageBitmap(null); // 画像クリア
            container.removeView(layout);
        }

        @Override
        public int getCount() {
            return photoUrls.length;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            PhotoImageLayout layout = new PhotoImageLayout(container.getContext());
            layout.setId(R.id.photoLayout);
            // saveCurrentPhoto looks up and reads back this URL tag.
            layout.setTag(photoUrls[position]);
            layout.setOnProgressImageListener(progressListener);

            DragPhotoViewAttacher attacher = layout.getPhotoViewAttacher();
            attacher.setOnDoubleTapListener(new TapToFinishListener(mParent, attacher));
            attacher.setOnLongClickListener(new SaveLongClickListener());
            attacher.setOnPhotoDragListener(new PhotoDragListener());
            // Integer division happens first: a height of 2000 gives 20 * 5 = 100 px, and 1999
            // gives 19 * 5 = 95.
            attacher.setDragFinishDistance(screenSize.y / 100 * 5);

            container.addView(layout, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);

            // 画像を読み込む
            layout.loadImage(photoUrls[position]);
            return layout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity check is
            // enough.
            return view == object;
        }
    }
}
