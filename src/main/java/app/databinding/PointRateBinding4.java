/*
 * Abstract binding that only holds a PointRateLabelView reference alongside the state kept by
 * ViewDataBinding; it declares no bindable variables.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import net.brisavik.android.rentacar.presentation.component.PointRateLabelView;

public abstract class PointRateBinding4 extends ViewDataBinding {

    @NonNull
    public final PointRateLabelView pointRateLabel;
    public PointRateBinding4(final Object bindingComponent, final View root, final int localFieldCount,
            final PointRateLabelView pointRateLabel) {
        super(bindingComponent, root, localFieldCount);
        this.pointRateLabel = pointRateLabel;
    }

}
