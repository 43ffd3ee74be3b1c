/*
 * Abstract binding for a layout holding one MaterialButton, with two bindable variables: the
 * ActionData to act on and a CouponViewModel that handles its events. Concrete subclasses
 * implement the two abstract setters, and the public fields hold the current values.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

import net.brisavik.android.rentacar.presentation.model.analytics.ActionData;
import viewmodel2.CouponViewModel;

public abstract class ActionButtonBinding extends ViewDataBinding {

    @NonNull
    public final MaterialButton button;

    @Bindable
    public ActionData actionData;

    @Bindable
    public CouponViewModel eventHandler;

    /**
     * The button arrives already resolved from the inflated layout; _localFieldCount goes straight
     * to ViewDataBinding.
     */
    public ActionButtonBinding(Object _bindingComponent, View _root,
                               int _localFieldCount, MaterialButton button) {
        super(_bindingComponent, _root, _localFieldCount);
        this.button = button;
    }

    public abstract void setActionData(@Nullable ActionData data);

    public abstract void setEventHandler(@Nullable CouponViewModel eventHandler);
}
