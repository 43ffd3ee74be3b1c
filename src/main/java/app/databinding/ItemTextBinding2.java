/*
 * Exposes one TextView and one TextProvider layout variable, item, whose abstract setter a
 * concrete subclass implements. No getter is declared, so the current value is read from the
 * public mItem field.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class ItemTextBinding2 extends ViewDataBinding {

    @Bindable
    public text.TextProvider mItem;

    public ItemTextBinding2(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView textView
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.textView = textView;
    }

    @NonNull
    public final android.widget.TextView textView;

    public abstract void setItem(@Nullable text.TextProvider item);
}
