/*
 * Abstract binding for a layout with one TextView and a bindable TextProvider. Subclasses
 * implement setText, getText returns the stored mText, and turning the provider into a string is
 * not done here.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import text.TextProvider;

public abstract class TextValueBinding2 extends ViewDataBinding {

    // views
    @NonNull
    public final android.widget.TextView textView;
    // variables
    @Bindable
    public TextProvider mText;

    public TextValueBinding2(Object bindingComponent, View root, int localFieldCount
        , android.widget.TextView textView) {
        super(bindingComponent, root, localFieldCount);
        this.textView = textView;
    }


    public abstract void setText(@Nullable TextProvider Text);

    @Nullable
    public TextProvider getText() {
        return mText;
    }
}
