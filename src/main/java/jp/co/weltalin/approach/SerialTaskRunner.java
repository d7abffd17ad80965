/*
 * Lazily created singleton. The first getInstance call builds it, and every later call returns
 * that instance whatever arguments it passes. Each instance creates its own single-thread executor
 * instead of using the factory's pool.
 */
package jp.co.weltalin.approach;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.weltalin.approach.accessor.ExecutorHolder;
import jp.co.weltalin.approach.cache.CacheHelper;

public class SerialTaskRunner {
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private static SerialTaskRunner instance = null;

    public static SerialTaskRunner getInstance(CacheHelper cacheHelper, ExecutorHolder holder){
        if ( instance == null) {
            instance = new SerialTaskRunner(cacheHelper, holder);
        }
        return instance;
    }
    private SerialTaskRunner(CacheHelper cacheHelper, ExecutorHolder holder) {
    }
}
