/*
 * Abstract holder for a list item's views and its PointInfoViewModel. The constructor receives the
 * five views already found and keeps them in final fields. Subclasses supply setViewModel and the
 * binding logic.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import viewmodel2.PointInfoViewModel;

public abstract class ItemBinding extends ViewDataBinding {

    @NonNull
    public final ImageView iconView;
    @NonNull
    public final TextView titleView;
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final TextView subtitleView;
    @NonNull
    public final TextView actionView;
    @Bindable
    public PointInfoViewModel viewModel;

    /**
     * The argument order is root layout, title, icon, subtitle and action, which differs from the
     * field order, so subclasses must pass their views in exactly this sequence.
     */
    public ItemBinding(Object bindingComponent, View root, int value, ConstraintLayout rootLayoutInput, TextView titleViewInput, ImageView iconViewInput, TextView subtitleViewInput, TextView actionViewInput) {
        super(bindingComponent, root, value);
        rootLayout = rootLayoutInput;
        titleView = titleViewInput;
        iconView = iconViewInput;
        subtitleView = subtitleViewInput;
        actionView = actionViewInput;
    }

    public abstract void setViewModel(@Nullable PointInfoViewModel viewModel);
}
