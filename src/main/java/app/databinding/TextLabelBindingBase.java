/*
 * Keeps the label view and the current source provider for subclasses. setSource is abstract, so
 * how a new source reaches the label depends on the subclass. getSource returns whatever mSource
 * holds, which is null until it is assigned.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import android.widget.TextView;

import text.TextProvider;

/**
 * A single label whose text is the source variable, a TextProvider resolved when bound.
 */
public abstract class TextLabelBindingBase extends ViewDataBinding {
    @NonNull
    public final TextView label;

    @Bindable
    protected TextProvider mSource;

    protected TextLabelBindingBase(Object _bindingComponent, View _root, int _localFieldCount, TextView label) {
        super(_bindingComponent, _root, _localFieldCount);
        this.label = label;
    }

    public abstract void setSource(@Nullable TextProvider source);

    @Nullable
    public TextProvider getSource() {
        return mSource;
    }
}
