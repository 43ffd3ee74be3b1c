/*
 * Abstract binding for one search plan result row. It holds a divider, two buttons, a title text,
 * a price text and a point-rate label in a ConstraintLayout, plus two @Bindable variables: a
 * SearchViewModel and the SearchPlanResultItem being shown. The constructor only stores the
 * resolved views. Both setters are abstract, so a subclass decides how each variable is stored and
 * rebound.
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

public abstract class SearchPlanResultItemBinding3 extends ViewDataBinding {

    @Bindable
    public SearchViewModel viewModel;

    @Bindable
    public SearchPlanResultItem item;

    // views
    @NonNull
    public final View divider;
    @NonNull
    public final MaterialButton button;
    @NonNull
    public final ConstraintLayout container;
    @NonNull
    public final MaterialButton secondaryButton;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final PointRateLabelView pointRateLabel;

    @NonNull
    public final TextView priceText;


    /**
     * Each argument is assigned to the same-named field without checks. button and secondaryButton
     * share a type, so swapping them compiles but binds the wrong views.
     */
    public SearchPlanResultItemBinding3(Object bindingComponent, View root, int localFieldCount
            , View divider , MaterialButton button , ConstraintLayout container , MaterialButton secondaryButton , TextView titleText , PointRateLabelView pointRateLabel , TextView priceText) {
        super(bindingComponent, root, localFieldCount);
        this.divider = divider;
        this.button = button;
        this.container = container;
        this.secondaryButton = secondaryButton;
        this.titleText = titleText;
        this.pointRateLabel = pointRateLabel;
        this.priceText = priceText;
    }

    /**
     * Per its annotation, each setter accepts null.
     */
    public abstract void setViewModel(@Nullable SearchViewModel viewModel);

    public abstract void setItem(@Nullable SearchPlanResultItem item);

}
