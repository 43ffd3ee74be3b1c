/*
 * Abstract base pairing one label TextView with a text provider kept in the bindable item field.
 * The setter is declared here and implemented by a subclass.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import text.TextProvider;

/**
 * Holds no dirty-state or binding logic, so it can be reused by any layout that has a single
 * label.
 */
public abstract class TitleItemBinding extends ViewDataBinding {

    @NonNull
    public final TextView label;

    @Bindable
    public TextProvider item;

    public TitleItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
                            TextView label) {
        super(_bindingComponent, _root, _localFieldCount);
        this.label = label;
    }

    public abstract void setItem(@Nullable TextProvider item);
}
