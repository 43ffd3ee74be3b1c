/*
 * Abstract base for a layout binding over one TextView with two bindable values, a TextProvider
 * state and a Boolean enabled. Each value is set through its own abstract setter.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import text.TextProvider;

public abstract class TextStateBinding extends ViewDataBinding {
    @NonNull
    public final TextView textView;
    @Bindable
    public TextProvider state;
    /**
     * A boxed Boolean, so null is a possible value, distinct from both true and false.
     */
    @Bindable
    public Boolean enabled;

    public TextStateBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView textView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.textView = textView;
    }
    public abstract void setState(@Nullable TextProvider state);
    public abstract void setEnabled(@Nullable Boolean enabled);
}
