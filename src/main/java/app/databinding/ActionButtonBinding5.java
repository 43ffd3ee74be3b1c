/*
 * Abstract base for a binding that holds one MaterialButton and a bindable TextProvider item;
 * concrete subclasses supply setItem.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import text.TextProvider;
import com.google.android.material.button.MaterialButton;

public abstract class ActionButtonBinding5 extends ViewDataBinding {

    @NonNull
    public final MaterialButton actionButton;
     @Bindable
     public TextProvider mItem;

    public ActionButtonBinding5(Object _bindingComponent, View _root, int _localFieldCount
        , MaterialButton actionButton
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actionButton = actionButton;
    }

    /**
     * Takes a nullable item.
     */
    public abstract void setItem(@Nullable TextProvider Item);

}
