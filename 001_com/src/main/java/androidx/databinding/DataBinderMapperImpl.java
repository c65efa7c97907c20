/*
 * Registers, on construction, the mapper of the "com.huawei.hinote" module by its package name, so
 * the merged mapper answers for that module's layouts.
 */
package androidx.databinding;

/**
 * The mapper DataBindingUtil starts from: the app module's mapper, which brings in the mappers it
 * depends on. It is named by its package (the library adds ".DataBinderMapperImpl") rather than
 * referenced, so bindings resolve once the app's mapper is in the build, and a lookup before then
 * finds no binding.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper("com.huawei.hinote");
  }
}
