/*
 * Holds one MaterialButton and a bindable TextProvider item for a button layout. A concrete
 * subclass passes the button in and implements setItem, the setter for item, which accepts null.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

import text.TextProvider;

public abstract class PlanButtonBinding extends ViewDataBinding {
    @NonNull
    public final MaterialButton button;
    @Bindable
    public TextProvider item;


    public PlanButtonBinding(Object component, View root, int localFieldCount,
                               MaterialButton button
                               ) {
        super(component, root, localFieldCount);
        this.button = button;
    }

    public abstract void setItem(@Nullable TextProvider item);

}
