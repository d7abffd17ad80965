/*
 * Converts one value into another, with UpdateException as its only declared checked failure.
 */
package jp.co.weltalin.android.forceupdate.fetch;

import jp.co.weltalin.android.forceupdate.exception.UpdateException;

public interface Transformer<I, O> {
    O transform(I input) throws UpdateException;
}
