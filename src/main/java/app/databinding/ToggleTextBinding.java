/*
 * Holds one TextView and two bindable variables, a TextProvider item and a Boolean selected flag.
 * A concrete subclass passes the view in and implements both setters.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import text.TextProvider;

public abstract class ToggleTextBinding extends ViewDataBinding {
    @NonNull
    public final TextView textView;

    @Bindable
    public TextProvider item;

    @Bindable
    public Boolean selected;

    public ToggleTextBinding(Object component, View root, int localFieldCount,
                                TextView text
                                ){
        super(component, root, localFieldCount);
        textView = text;
    }

    public abstract void setItem(@Nullable TextProvider item);
    /**
     * Sets the selected flag even though its parameter is named item; null is allowed.
     */
    public abstract void setSelected(@Nullable Boolean item);
}
