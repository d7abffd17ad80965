/*
 * Wraps the ExecutorService it is given and only stores that reference.
 */
package jp.co.weltalin.approach.accessor;

import java.util.concurrent.ExecutorService;

public class CachedExecutorHolder {
    private ExecutorService executor;

    public CachedExecutorHolder(ExecutorService executor) {
        this.executor = executor;
    }
}
