/*
 * Abstract base for a label with two bindable variables, a text provider and a boxed expanded
 * flag; a subclass implements both setters.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import text.TextProvider;

public abstract class ToggleItemBinding extends ViewDataBinding {

    @Bindable
    public TextProvider item;

    @Bindable
    public Boolean expanded;

    @NonNull
    public final TextView label;

    public ToggleItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
                             TextView label) {
        super(_bindingComponent, _root, _localFieldCount);
        this.label = label;
    }

    public abstract void setItem(@Nullable TextProvider item);

    /**
     * The flag is a Boolean, so null can be passed as well as true and false.
     */
    public abstract void setExpanded(@Nullable Boolean expanded);
}
