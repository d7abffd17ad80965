/*
 * Holds the ExecutorService passed to its constructor and only stores the reference.
 */
package jp.co.weltalin.approach.accessor;

import java.util.concurrent.ExecutorService;

public class ExecutorHolder {
    private ExecutorService executor;

    public ExecutorHolder(ExecutorService executor) {
        this.executor = executor;
    }
}
