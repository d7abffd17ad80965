/*
 * Base type for an experiment identified by a fixed value string. Subclasses map a value to a
 * bucket and supply a default bucket, and getMtestId joins the experiment value with a bucket's
 * id.
 */
package jp.co.weltalin.android.ybuzzdetection.data.source.lib;

import kotlin.collections.CollectionsKt;

import java.util.List;

public abstract class MiffyExperiment<T extends MiffyExperiment.Bucket> {

    public static final String ID_DEFAULT = "";
    public static final Companion Companion = new Companion();

    private final String value;

    protected MiffyExperiment(String value) {
        this.value = value;
    }

    public interface Bucket {
        String getId();
    }

    public static final class Companion {
        private Companion() {
        }

        public final List<String> getAllValues() {
            return CollectionsKt.emptyList();
        }
    }

    public final String getValue() {
        return value;
    }

    public abstract T getDefaultBucket();

    public abstract T getBucket(String value);

    /**
     * For value "exp" and a bucket whose id is "b" this returns "exp=b"; a null bucket, or one
     * whose id equals ID_DEFAULT, yields ID_DEFAULT instead.
     */
    public final String getMtestId(T bucket) {
        if (bucket == null) {
            return ID_DEFAULT;
        }
        if (ID_DEFAULT.equals(bucket.getId())) {
            return ID_DEFAULT;
        }
        return value + "=" + bucket.getId();
    }

}
