/*
 * Abstract base for an item with a title and an icon. It carries two bindable variables, a coupon
 * item data value and a coupon view model, and leaves their setters and any view updates to a
 * subclass.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import viewmodel2.CouponViewModel2;

public abstract class PlanImageItemBinding extends ViewDataBinding {

    @Bindable
    public CouponViewModel2.CouponData.CouponItemData planOption;

    @Bindable
    public CouponViewModel2 plan;

    @NonNull
    public final TextView title;

    @NonNull
    public final ImageView icon;

    public PlanImageItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                TextView title, ImageView icon) {
        super(_bindingComponent, _root, _localFieldCount);
        this.title = title;
        this.icon = icon;
    }

    /**
     * Both setters accept null; how a null value is shown is left to the subclass.
     */
    public abstract void setPlanOption(@Nullable CouponViewModel2.CouponData.CouponItemData planOption);

    public abstract void setPlan(@Nullable CouponViewModel2 plan);
}
