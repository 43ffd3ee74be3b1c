/*
 * Abstract holder for the member-point panel. The constructor keeps nine views as public final
 * fields. The item field, mItem, is assigned only through the abstract setItem that subclasses
 * implement. getItem returns that field, which is null until a subclass sets it.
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

/**
 * The member-point panel for 100 points and over (jalan_rentacar_partial_member_point_100_over):
 * the member type and label from the item, the member icon, title and description, and the point
 * text and label.
 */
public abstract class PartialMemberOver100Binding extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final TextView pointLabel;

    @NonNull
    public final ConstraintLayout pointContainer;

    @NonNull
    public final TextView pointText;

    @NonNull
    public final TextView memberLabel;

    @NonNull
    public final ImageView memberIcon;

    @NonNull
    public final TextView memberTypeText;

    @NonNull
    public final TextView memberDescription;

    @NonNull
    public final TextView memberTitle;

    @Bindable
    protected PointInfoViewModel mItem;

    /**
     * Five TextView parameters are mixed among the other views, so a swap in argument order still
     * compiles but puts text on the wrong view.
     */
    protected PartialMemberOver100Binding(Object _bindingComponent, View _root, int _localFieldCount,
            ConstraintLayout container, TextView pointLabel, ConstraintLayout pointContainer,
            TextView pointText, TextView memberLabel, ImageView memberIcon, TextView memberTypeText,
            TextView memberDescription, TextView memberTitle) {
        // The local field count is handed on unchanged; subclasses choose it.
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.pointLabel = pointLabel;
        this.pointContainer = pointContainer;
        this.pointText = pointText;
        this.memberLabel = memberLabel;
        this.memberIcon = memberIcon;
        this.memberTypeText = memberTypeText;
        this.memberDescription = memberDescription;
        this.memberTitle = memberTitle;
    }

    public abstract void setItem(@Nullable PointInfoViewModel item);

    @Nullable
    public PointInfoViewModel getItem() {
        return mItem;
    }
}
