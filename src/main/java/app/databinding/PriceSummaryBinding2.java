/*
 * Holds the label, value, container and note views of a price summary layout, plus three bindable
 * TextProvider variables: summary, total and fee, each null until set. A concrete subclass passes
 * the views in and implements the three setters.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import text.TextProvider;

public abstract class PriceSummaryBinding2 extends ViewDataBinding {

    @NonNull
    public final TextView totalLabel;
    @NonNull
    public final TextView totalValue;
    @NonNull
    public final ConstraintLayout container;
    @NonNull
    public final TextView noteView;

    @Bindable
    public TextProvider summary;
    @Bindable
    public TextProvider total;
    @Bindable
    public TextProvider fee;

    public PriceSummaryBinding2(Object component, View root, int localFieldCount,
                                   TextView todoLabel,
                                   TextView todoValue,
                                   ConstraintLayout container,
                                   TextView note
    ){
        super(component, root, localFieldCount);
        this.totalLabel = todoLabel;
        this.totalValue = todoValue;
        this.container = container;
        this.noteView = note;
    }

    public abstract void setSummary(@Nullable TextProvider value);
    public abstract void setTotal(@Nullable TextProvider value);
    public abstract void setFee(@Nullable TextProvider value);


}
