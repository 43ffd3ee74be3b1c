/*
 * Abstract base for a layout binding that holds one TextView and a bindable TextProvider assigned
 * through the abstract setState. The constructor stores only the view.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import text.TextProvider;

public abstract class TextValueBinding extends ViewDataBinding {

    @NonNull
    public final TextView textView;

    @Bindable
    public TextProvider state;

    public TextValueBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView textView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.textView = textView;
    }

    public abstract void setState(@Nullable TextProvider state);
}
