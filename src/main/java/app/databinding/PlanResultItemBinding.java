/*
 * Holds the views of a plan result row (price, rate and footer texts, a point-rate label, detail
 * and action buttons, a container and a separator) plus two bindable variables: a SearchViewModel
 * and the SearchPlanResultItem being shown. Subclasses resolve the views, pass them to the
 * constructor and implement both setters. The getters return the stored fields.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

import net.brisavik.android.rentacar.domain.vo.SearchPlanResultItem;
import net.brisavik.android.rentacar.presentation.component.PointRateLabelView;
import viewmodel2.SearchViewModel;

public abstract class PlanResultItemBinding extends ViewDataBinding {

    @NonNull
    public final View separator;

    @NonNull
    public final TextView priceText;

    @NonNull
    public final MaterialButton detailButton;

    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final MaterialButton actionButton;

    @NonNull
    public final TextView rateText;

    @NonNull
    public final PointRateLabelView pointRateLabel;

    @NonNull
    public final TextView footerText;

    @Bindable
    public SearchViewModel mViewModel;

    /**
     * Null until a value is stored; getItem returns it as is, so callers have to handle null.
     */
    @Bindable
    public SearchPlanResultItem mItem;

    /**
     * Each view argument is stored in its own field, in the order given; ViewDataBinding receives
     * only the component, the root and the local field count.
     */
    public PlanResultItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , View separator
        , TextView priceText
        , MaterialButton detailButton
        , ConstraintLayout container
        , MaterialButton actionButton
        , TextView rateText
        , PointRateLabelView pointRateLabel
        , TextView footerText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.separator = separator;
        this.priceText = priceText;
        this.detailButton = detailButton;
        this.container = container;
        this.actionButton = actionButton;
        this.rateText = rateText;
        this.pointRateLabel = pointRateLabel;
        this.footerText = footerText;
    }

    public abstract void setViewModel(@Nullable SearchViewModel ViewModel);

    public abstract void setItem(@Nullable SearchPlanResultItem Item);

    @Nullable
    public SearchPlanResultItem getItem() {
        return mItem;
    }

    @Nullable
    public SearchViewModel getViewModel() {
        return mViewModel;
    }
}
