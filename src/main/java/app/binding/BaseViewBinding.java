/*
 * Abstract ViewDataBinding base with no view fields; its constructor only forwards component, root
 * and field count.
 */
package app.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

abstract public class BaseViewBinding extends ViewDataBinding {
    public BaseViewBinding(Object _bindingComponent, View _root, int _localFieldCount
        ) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
