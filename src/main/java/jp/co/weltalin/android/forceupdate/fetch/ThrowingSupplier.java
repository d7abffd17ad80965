/*
 * Supplies a value or fails with UpdateException, serving as the fetch step of FetchPipeline.
 */
package jp.co.weltalin.android.forceupdate.fetch;

import jp.co.weltalin.android.forceupdate.exception.UpdateException;

public interface ThrowingSupplier<T> {
    T get() throws UpdateException;
}
