package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import net.brisavik.android.model.DpGttWidgetModel;

/**
 * The GTT widget row of the DP hotel list (adapter_dp_list_gtt_widget): the rate policy title and
 * conditions of the widget model, the link button and a spacer shown in single mode.
 */
public abstract class GttWidgetBinding extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout containerLayout;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView notesText;

    @NonNull
    public final TextView actionButton;

    @NonNull
    public final View spacer;

    @Bindable
    protected DpGttWidgetModel mWidgetModel;

    protected GttWidgetBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ConstraintLayout containerLayout, TextView titleText, TextView notesText,
            TextView actionButton, View spacer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.containerLayout = containerLayout;
        this.titleText = titleText;
        this.notesText = notesText;
        this.actionButton = actionButton;
        this.spacer = spacer;
    }

    public abstract void setWidgetModel(@Nullable DpGttWidgetModel widgetModel);

    @Nullable
    public DpGttWidgetModel getWidgetModel() {
        return mWidgetModel;
    }
}
