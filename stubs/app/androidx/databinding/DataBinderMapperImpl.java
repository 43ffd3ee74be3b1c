// Build glue: stands in for the androidx.databinding.DataBinderMapperImpl that the Android build
// generates for an app with data binding. DataBindingUtil loads this class by name and asks it for
// every layout; it only merges the app's mappers. Each is named by its package (the merged mapper
// loads <package>.DataBinderMapperImpl when first asked), so a module's mapper answers as soon as
// it is in the build; the main mapper chains to the others itself.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper("net.brisavik.android");
    addMapper("net.brisavik.android.rentacar");
    addMapper("net.brisavik.android.auth");
    addMapper("net.brisavik.flutter.auth");
  }
}
