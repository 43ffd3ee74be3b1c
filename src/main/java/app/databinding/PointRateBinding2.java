/*
 * Abstract binding for a layout holding one point-rate label and a bindable Integer rate;
 * subclasses implement setRate, and getRate returns mRate as stored.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class PointRateBinding2 extends ViewDataBinding {

    // views
    @NonNull
    public final net.brisavik.android.rentacar.presentation.component.PointRateLabelView pointRateLabel;
    // variables
    @Bindable
    public Integer mRate;

    public PointRateBinding2(Object bindingComponent, View root, int localFieldCount
        , net.brisavik.android.rentacar.presentation.component.PointRateLabelView pointRateLabel) {
        super(bindingComponent, root, localFieldCount);
        this.pointRateLabel = pointRateLabel;
    }


    public abstract void setRate(@Nullable Integer Rate);

    @Nullable
    public Integer getRate() {
        // The value is boxed and may be null, so callers must check it before unboxing.
        return mRate;
    }
}
