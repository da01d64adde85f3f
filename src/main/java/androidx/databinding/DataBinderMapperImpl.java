package androidx.databinding;

/**
 * The per-app mapper that the data binding runtime instantiates; it registers this app's mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.syritix.dictionary.DataBinderMapperImpl());
    }
}
