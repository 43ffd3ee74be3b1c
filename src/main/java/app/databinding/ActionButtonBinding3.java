/*
 * Abstract base for a layout binding with one MaterialButton and a bindable TextProvider. The
 * constructor only stores the button it is given, and the state field is assigned through the
 * abstract setState that subclasses implement.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

import text.TextProvider;

public abstract class ActionButtonBinding3 extends ViewDataBinding {
    @NonNull
    public final MaterialButton button;
    @Bindable
    public TextProvider state;

    public ActionButtonBinding3(Object _bindingComponent, View _root, int _localFieldCount, MaterialButton button) {
        super(_bindingComponent, _root, _localFieldCount);
        this.button = button;
    }
    public abstract void setState(@Nullable TextProvider state);
}
