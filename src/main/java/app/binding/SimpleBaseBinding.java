/*
 * Abstract ViewDataBinding parent with no fields; the constructor forwards its three arguments
 * unchanged.
 */
package app.binding;

import android.view.View;

public abstract class SimpleBaseBinding extends androidx.databinding.ViewDataBinding {

    public SimpleBaseBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }
}
