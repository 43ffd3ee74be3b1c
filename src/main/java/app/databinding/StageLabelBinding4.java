/*
 * Abstract base for a layout binding with a ConstraintLayout container, a StageLabelView, and
 * title and subtitle TextViews. It declares three bindable TextProvider fields but only one
 * abstract setter, setState, which subclasses implement.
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

import net.brisavik.android.design.widget.StageLabelView;

public abstract class StageLabelBinding4 extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout container;
    @NonNull
    public final StageLabelView stageLabel;
    @NonNull
    public final TextView subtitleView;
    @NonNull
    public final TextView titleView;
    @Bindable
    public TextProvider primaryState;
    @Bindable
    public TextProvider secondaryState;
    @Bindable
    public TextProvider tertiaryState;
    /**
     * Parameters come in a different order from the fields, with the title view first. Each one is
     * stored in the field of the same name, so callers must follow this order.
     */
    public StageLabelBinding4(Object _bindingComponent, View _root, int _localFieldCount, TextView titleView,
            ConstraintLayout container, TextView subtitleView, StageLabelView stageLabel) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleView = titleView;
        this.container = container;
        this.subtitleView = subtitleView;
        this.stageLabel = stageLabel;
    }
    public abstract void setState(@Nullable TextProvider state);
}
