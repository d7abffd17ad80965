/*
 * Keeps decoded bitmaps per URL in memory and shows them in a YProgressImageLayout. load stores a
 * loading entry the first time it sees a URL and asks the CachedRequestLoader for the bytes, which
 * come back through onResult. onResult decodes the bytes and replaces the entry but touches no
 * layout, so the image appears only when load is called again for that URL. clear drops every
 * entry.
 */
package jp.co.weltalin.android.ybuzzdetection.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;

import jp.co.weltalin.android.ybuzzdetection.CachedRequestLoader;
import jp.co.weltalin.android.ybuzzdetection.ResultCallback;

/**
 * キャッシュ付き画像ローダー
 */
public class CachedImageLoader implements ResultCallback, ImageLoader {

    // 状態: 1=ロード中, 2=ロード済み, 3=失敗, 4=ロード不可
    class CacheEntry {
        int state;
        Bitmap bitmap;
        public CacheEntry() {
            // A new entry counts as loading (1) until onResult replaces it.
            state = 1;
            bitmap = null;
        }
    }

    private HashMap<String,CacheEntry> entries;
    private CachedRequestLoader loader;

    public CachedImageLoader(Context context, int timeout) {
        entries = new HashMap<String,CacheEntry>();
        loader = new CachedRequestLoader(context,timeout);
        // Registers this object so fetched results come back to onResult.
        loader.setCallback(this);
    }

    @Override
    public void onResult(int requestId, String key, byte[] data, int syncType) {
        if (syncType == 4) {
            return;
        }

        CacheEntry entry = new CacheEntry();

        // syncType 1 is stored as a failure without looking at data. If syncType is neither 1 nor
        // 4 and data is null, the new entry keeps state 1.
        if (syncType == 1) {
            entry.bitmap = null;
            entry.state = 3;
        } else if (data != null) {
            Bitmap bitmap = null;
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                bitmap = BitmapFactory.decodeByteArray(data,0,data.length,options);
            } catch (Exception e) {
                e.printStackTrace();
                bitmap = null;
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                bitmap = null;
                System.gc();
            }
            if (bitmap != null) {
                entry.bitmap = bitmap;
                entry.state = 2;
            } else {
                entry.bitmap = null;
                entry.state = 3;
            }
        }
        // Replaces the loading entry that load stored under this key.
        entries.put(key,entry);
    }

    @Override
    public int load(String url,YProgressImageLayout layout) {
        if (url == null || url.length() <= 0) {
            layout.showNoDataImage();
            return 4;
        }
        CacheEntry entry = entries.get(url);
        // The loading entry is stored before the fetch, so later calls find it and do not fetch
        // again.
        if (entry == null) {
            entry = new CacheEntry();
            entries.put(url,entry);
            loader.load(url);
        } else {
            // State 1 matches no branch, so the layout is left as it is and 1 is returned.
            if (entry.state == 2 && entry.bitmap != null) {
                layout.setImageBitmap(entry.bitmap);
            } else if (entry.state == 2 && entry.bitmap == null) {
                layout.showNoDataImage();
            } else if (entry.state == 4) {
                layout.showNoDataImage();
            } else if (entry.state == 3) {
                layout.showNoDataImage();
            }
        }

        return entry.state;
    }

    /**
     * Entries that hold a bitmap only lose the reference. Entries with no bitmap that are still
     * loading are also evicted from the request loader by key.
     */
    public void clear() {
        for (String key: entries.keySet()) {
            CacheEntry entry = entries.get(key);
            if (entry.bitmap != null) {
                entry.bitmap = null;
            } else if (entry.state == 1) {
                loader.evictCache(key);
            }
        }
        entries.clear();
    }
}
