/*
 * Abstract binding giving typed access to one TextView of a layout; the view is passed in at
 * construction, and there are no bindable variables.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class SingleTextBinding extends ViewDataBinding {

    @NonNull
    public final TextView textView;

    public SingleTextBinding(Object _bindingComponent, View _root,
                             int _localFieldCount, TextView textView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.textView = textView;
    }
}
