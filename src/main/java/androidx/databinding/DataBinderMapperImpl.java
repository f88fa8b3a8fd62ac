/*
 * Adds the app module's generated mapper to this merged mapper, so data binding can find the app's
 * layout bindings.
 */
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.belvarex.readCare.DataBinderMapperImpl());
  }
}
