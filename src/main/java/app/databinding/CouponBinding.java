/*
 * Binds a single title TextView to two layout variables, a coupon view model and a coupon
 * category, whose setters are abstract for a concrete subclass to implement. It declares no
 * getters, so callers read the current values from the public fields mViewModel and mCategory.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class CouponBinding extends ViewDataBinding {

    @Bindable
    public viewmodel2.CouponViewModel2 mViewModel;
    @Bindable
    public net.brisavik.android.rentacar.domain.vo.Coupon.Category mCategory;

    public CouponBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView titleText
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
    }

    @NonNull
    public final android.widget.TextView titleText;

    public abstract void setViewModel(@Nullable viewmodel2.CouponViewModel2 viewModel);

    public abstract void setCategory(@Nullable net.brisavik.android.rentacar.domain.vo.Coupon.Category category);
}
