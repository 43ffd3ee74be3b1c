// Build glue: stands in for the androidx.databinding.DataBindingComponent interface that the
// Android build generates for an app with data binding. The app's binding adapters are all static,
// so the generated interface has no getters.
package androidx.databinding;

public interface DataBindingComponent {
}
