/*
 * Abstract binding exposing the bindable item view model. Subclasses implement setItem to store it
 * and schedule a rebind, so writing item directly updates no view.
 */
package app.binding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;

import app.viewmodel.CouponDetailViewModel;

public abstract class ItemBaseBinding extends androidx.databinding.ViewDataBinding {

    public ItemBaseBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    @Bindable
    public CouponDetailViewModel item;

    public abstract void setItem(@Nullable CouponDetailViewModel item);
}
