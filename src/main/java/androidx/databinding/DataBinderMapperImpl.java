package androidx.databinding;

/**
 * The mapper that DataBindingUtil loads by this name. A Gradle build generates it; here it hands
 * on to the app's own mapper, which brings in the base adapters through collectDependencies.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.pelmetor.tvapp.DataBinderMapperImpl());
    }
}
