/*
 * Abstract binding that holds the coupon-result text views, the spacer and the bindable
 * resultData. The subclass's setResultData writes the field and schedules the rebind that copies
 * its strings into the views.
 */
package app.binding;

import android.view.View;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;

import net.brisavik.android.ui.dialog.CouponGetResultDialogFragment;

public abstract class CouponResultBaseBinding extends androidx.databinding.ViewDataBinding {

    @NonNull
    public final android.widget.TextView priceView;

    public CouponResultBaseBinding(Object bindingComponent, View root, int localFieldCount
        , android.widget.TextView priceView
        , android.widget.TextView subtitleView
        , android.widget.TextView titleView
        , Space spacer
    ) {
        super(bindingComponent, root, localFieldCount);
        this.priceView = priceView;
        this.subtitleView = subtitleView;
        this.titleView = titleView;
        this.spacer = spacer;
    }

    @NonNull
    public final android.widget.TextView subtitleView;
    @NonNull
    public final android.widget.TextView titleView;
    @NonNull
    public final Space spacer;
    /**
     * Assigning this field directly skips the dirty bit and the rebind, so go through
     * setResultData for the views to update.
     */
    @Bindable
    public CouponGetResultDialogFragment.ResultData resultData;

    public abstract void setResultData(@Nullable CouponGetResultDialogFragment.ResultData resultData);
}
