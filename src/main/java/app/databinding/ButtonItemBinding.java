/*
 * Abstract base for one Material button with a text provider kept in the bindable item field. The
 * setter is declared here and implemented by a subclass.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

import text.TextProvider;

public abstract class ButtonItemBinding extends ViewDataBinding {

    @NonNull
    public final MaterialButton button;

    @Bindable
    public TextProvider item;

    public ButtonItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
                             MaterialButton button) {
        super(_bindingComponent, _root, _localFieldCount);
        this.button = button;
    }

    /**
     * Accepts null; what a null item shows is up to the implementing subclass.
     */
    public abstract void setItem(@Nullable TextProvider item);
}
