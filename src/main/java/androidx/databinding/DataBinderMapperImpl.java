package androidx.databinding;

/**
 * The mapper that DataBindingUtil creates, as a data-binding build generates it: it merges the
 * app's mapper, which in turn names the library's own.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new jp.co.weltalin.android.ybuzzdetection.DataBinderMapperImpl());
    }
}
