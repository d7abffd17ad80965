/*
 * Downloads bitmaps into the shared BitmapCache and keeps a per-URL state, which load returns to
 * the caller. load starts startDownload for a URL in state 1 and otherwise fills the layout from
 * the cache. startDownload fetches on a new thread and posts the result to the main looper, which
 * updates the state map and the cache. The layout changes only on a later load call.
 */
package jp.co.weltalin.android.ybuzzdetection.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import jp.co.weltalin.android.ybuzzdetection.BitmapCache;
import jp.co.weltalin.android.ybuzzdetection.util.HttpTaskSsl;

public class NetworkImageLoader implements ImageLoader {

    private BitmapCache cache = BitmapCache.getInstance();

    // 状態: 1=ロード中, 2=ロード済み, 3=失敗, 4=ロード不可
    private HashMap<String,Integer> loadStates = new HashMap<>();

    @Override
    public int load(final String url, final YProgressImageLayout layout) {

        // Returns 4 without touching the layout.
        if (url == null || url.length() <= 0) {
            return 4;
        }

        int state;
        if (loadStates.get(url) != null) {
            state = loadStates.get(url);
        } else {
            state = 1;
        }

        Bitmap bitmap = cache.get(url);


        // A URL not yet in the map counts as state 1. The state stays 1 until the posted result
        // runs, so any load before that also reaches startDownload.
        if (state == 1) {
            loadStates.put(url,1);
            startDownload(url);
        } else if (state == 2) {
            // State 2 with no bitmap left in the cache shows the no-data image.
            if (bitmap != null) {
                layout.setImageBitmap(bitmap);
            } else if (bitmap == null) {
                layout.showNoDataImage();
            }
        } else if (state == 4) {
            layout.showNoDataImage();
        } else if (state == 3) {
            layout.showNoDataImage();
        }

        return state;
    }


    public void startDownload(final String url) {

        // A bitmap already in the cache sets state 2 at once and starts no thread. The load call
        // that got here still returns 1.
        if (cache.contains(url)) {
            loadStates.put(url,2);
            return;
        }

        // スレッド作成
        new Thread() {
            public void run() {
                final Bitmap bitmap = downloadBitmap(url);

                // 表示タスク作成
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null) {
                            loadStates.put(url,2);
                            cache.put(url, bitmap);
                        } else {
                            loadStates.put(url,3);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Returns null on a non-200 response, on any exception or on OutOfMemoryError. The finally
     * block closes the stream and cancels the task in each case, including the early return.
     */
    private Bitmap downloadBitmap(String url) {
        HttpTaskSsl task = new HttpTaskSsl(url);

        InputStream stream = null;
        Bitmap bitmap = null;
        try {
            task.connect();
            if (task.getResponseCode() != 200) {
                return null;
            }
            stream = task.getInputStream();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            bitmap = BitmapFactory.decodeStream(stream, null, options);
        } catch (Exception e) {
            e.getMessage();
        } catch (OutOfMemoryError e) {
            e.getMessage();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.getMessage();
                }
            }
            task.cancel();
        }
        return bitmap;
    }
}
