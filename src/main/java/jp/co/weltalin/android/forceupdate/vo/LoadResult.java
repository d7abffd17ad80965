/*
 * Immutable result holder with three states, built only through the static factories: loading
 * carries neither data nor error, success carries data with a null error, and failed carries an
 * error with null data. Callers read getStatus first, since the field the state doesn't use is
 * null.
 */
package jp.co.weltalin.android.forceupdate.vo;

import jp.co.weltalin.android.forceupdate.exception.UpdateException;

public class LoadResult<T> {
    private final LoadState status;
    private final T data;
    private final UpdateException error;

    /**
     * Private so the only combinations of status, data and error are the three the factories
     * build.
     */
    private LoadResult(LoadState status, T data, UpdateException error) {
        this.status = status;
        this.data = data;
        this.error = error;
    }

    public static <T> LoadResult<T> failed(UpdateException e) {
        return new LoadResult<>(LoadState.FAILED, null, e);
    }

    public static <T> LoadResult<T> loading() {
        return new LoadResult<>(LoadState.LOADING, null, null);
    }

    public static <T> LoadResult<T> success(T data) {
        return new LoadResult<>(LoadState.SUCCESS, data, null);
    }

    public UpdateException getError() {
        return error;
    }

    public T getData() {
        return data;
    }

    public LoadState getStatus() {
        return status;
    }

    public enum LoadState {
        LOADING,
        SUCCESS,
        FAILED
    }
}
