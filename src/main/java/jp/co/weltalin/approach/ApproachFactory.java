/*
 * Static factory that builds the library's entry objects and hands one shared cached thread pool
 * to every object that takes an executor. The router and the task runner come back as process-wide
 * singletons.
 */
package jp.co.weltalin.approach;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.weltalin.approach.accessor.CachedExecutorHolder;
import jp.co.weltalin.approach.accessor.DeferredAccessor;
import jp.co.weltalin.approach.accessor.ExecutorHolder;
import jp.co.weltalin.approach.cache.CacheHelper;

public class ApproachFactory {

    /**
     * Shared by every holder and accessor created here. A cached pool creates threads on demand
     * and reuses idle ones.
     */
    private static ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * The router comes from createRouter, so it is the same singleton the other entry points get.
     */
    public static ApproachInitializer createDeeplinkService(Context context){
        final DeeplinkRouter router = createRouter(context);
        return new ApproachInitializer(context, router, new CachedExecutorHolder(executor));
    }

    public static InstallDeeplinkIdManager createReferrerInfo(Context context){
        return new InstallDeeplinkIdManager(context);
    }

    public static IntentDeeplinkHandler createIntentHandler(Context context){
        return new IntentDeeplinkHandler(context);
    }

    public static SerialTaskRunner createTaskRunner(Context context){
        // The cache helper always gets the application context, whatever context the caller
        // passes.
        return SerialTaskRunner.getInstance(CacheHelper.getInstance(context.getApplicationContext()), new ExecutorHolder(executor));
    }

    public static DeeplinkRouter createRouter(Context context) {
        return DeeplinkRouter.getInstance(context, new DeferredAccessor(context, executor));
    }
}
