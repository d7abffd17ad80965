/*
 * Process-wide, lazily created LRU cache of bitmaps keyed by string. It is sized to one eighth of
 * the VM's maximum heap, and both the limit and the entry sizes are counted in kilobytes.
 */
package jp.co.weltalin.android.ybuzzdetection;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

public class BitmapCache {

    private static BitmapCache instance;
    private LruCache<String, Bitmap> cache;

    private BitmapCache() {
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // For example, a 256 MB heap limit is 262144 KB, which gives a cache of 32768 KB.
        final int cacheSize = maxMemory / 8;

        cache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Entry size in KB, the same unit as the limit; 100 rows of 400 bytes is 40000
                // bytes, which integer division turns into 39 KB.
                return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
            }
        };
    }

    public static BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    public Bitmap get(String key) {
        return cache.get(key);
    }

    public boolean contains(String key) {
        return get(key) != null;
    }

    public void put(String key, Bitmap value) {
        // An existing key is kept, so put never replaces a cached bitmap.
        if (!contains(key)) {
            cache.put(key, value);
        }
    }
}
