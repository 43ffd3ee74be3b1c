/*
 * ViewDataBinding base with no views or variables; it only forwards the component, root view and
 * observed-field count.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class PlainDataBinding extends ViewDataBinding {

    public PlainDataBinding(Object component, View root, int localFieldCount) {
        super(component, root, localFieldCount);
    }
}
