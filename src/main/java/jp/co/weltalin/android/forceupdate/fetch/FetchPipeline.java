/*
 * Runs a two-step fetch in which a supplier produces raw data and a transformer turns it into the
 * result, logging after each step. Any failure surfaces as UpdateException.
 */
package jp.co.weltalin.android.forceupdate.fetch;

import jp.co.weltalin.android.forceupdate.exception.UpdateException;
import jp.co.weltalin.android.forceupdate.logging.LogManager;
import jp.co.weltalin.android.forceupdate.logging.Logger;

public class FetchPipeline<S, R> {
    private final ThrowingSupplier<S> fetcher;
    private final Transformer<S, R> transformer;

    public FetchPipeline(ThrowingSupplier<S> fetcher, Transformer<S, R> transformer) {
        this.fetcher = fetcher;
        this.transformer = transformer;
    }

    public R execute() throws UpdateException {
        Logger logger = LogManager.getLogger();
        try {
            S data = fetcher.get();
            logger.info("データの取得に成功:" + data.toString());
            R result = transformer.transform(data);
            logger.info("オブジェクトへの変換に成功:" + result.toString());
            return result;
        } catch (Exception e) {
            if (e instanceof UpdateException) {
                throw (UpdateException) e;
            }
            throw UpdateException.unknownError(e);
        }
    }

}
