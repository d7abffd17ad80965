/*
 * The constructor takes a context, a router and an executor holder, but only resolves the
 * application context and keeps none of its arguments.
 */
package jp.co.weltalin.approach;

import android.content.Context;

import jp.co.weltalin.approach.accessor.CachedExecutorHolder;

public class ApproachInitializer {
    public ApproachInitializer(Context context, DeeplinkRouter deeplinkRouter, CachedExecutorHolder cachedExecutorHolder) {
        Context applicationContext = context.getApplicationContext();
    }
}
