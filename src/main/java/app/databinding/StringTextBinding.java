/*
 * Abstract binding for a layout with one TextView and a bindable String variable; the constructor
 * only keeps the view and forwards the rest to ViewDataBinding, and setText is left to subclasses.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class StringTextBinding extends ViewDataBinding {

    // views
    @NonNull
    public final android.widget.TextView textView;
    // variables
    @Bindable
    public String mText;

    public StringTextBinding(Object bindingComponent, View root, int localFieldCount
        , android.widget.TextView textView) {
        super(bindingComponent, root, localFieldCount);
        this.textView = textView;
    }


    public abstract void setText(@Nullable String Text);
}
