/*
 * Holds the bound MaterialButton and the TextProvider source variable of a one-button layout;
 * subclasses implement setSource to store the value and schedule a rebind, and getSource reads the
 * stored field back.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

import text.TextProvider;

/**
 * A single button whose text is the source variable, a TextProvider resolved when bound.
 */
public abstract class ButtonLabelBindingBase extends ViewDataBinding {
    @NonNull
    public final MaterialButton button;

    @Bindable
    protected TextProvider mSource;

    /**
     * The button comes from the subclass's view lookup; _localFieldCount is passed through to
     * ViewDataBinding unchanged.
     */
    protected ButtonLabelBindingBase(Object _bindingComponent, View _root, int _localFieldCount, MaterialButton button) {
        super(_bindingComponent, _root, _localFieldCount);
        this.button = button;
    }

    public abstract void setSource(@Nullable TextProvider source);

    @Nullable
    public TextProvider getSource() {
        return mSource;
    }
}
