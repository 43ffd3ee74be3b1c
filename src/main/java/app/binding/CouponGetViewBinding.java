package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import net.brisavik.android.ui.CouponGetView;

/**
 * The layout adapter_hotel_detail_glimpse_coupon, the coupon row of the hotel detail glimpse: one coupon view that the item fills. No variables.
 */
public abstract class CouponGetViewBinding extends ViewDataBinding {
    @NonNull
    public final CouponGetView couponGetView;

    protected CouponGetViewBinding(Object _bindingComponent, View _root, int _localFieldCount, CouponGetView couponGetView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.couponGetView = couponGetView;
    }
}
