/*
 * Abstract binding that exposes one TextView and declares no variables; the constructor stores the
 * view and forwards the component, root and field count to ViewDataBinding.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class TextViewBinding extends ViewDataBinding {

    // views
    @NonNull
    public final android.widget.TextView textView;

    public TextViewBinding(Object bindingComponent, View root, int localFieldCount
        , android.widget.TextView textView) {
        super(bindingComponent, root, localFieldCount);
        this.textView = textView;
    }


}
