/*
 * Holds direct references to a label TextView, a divider View and a ConstraintLayout Barrier from
 * one layout. A concrete subclass passes them in, and no bindable variables are declared.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.ViewDataBinding;

public abstract class BarrierLabelBinding extends ViewDataBinding {

    @NonNull
    public final TextView label;
    @NonNull
    public final View divider;
    @NonNull
    public final Barrier barrier;



    /**
     * View arguments come in label, barrier, divider order, which is not the field order.
     */
    public BarrierLabelBinding(Object component, View root, int localFieldCount,
                                  TextView label,
                                  Barrier barrier,
                                  View divider
                                  ){
        super(component, root, localFieldCount);
        this.label = label;
        this.barrier = barrier;
        this.divider = divider;
    }
}
