package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import net.brisavik.android.rentacar.presentation.component.PointRateLabelView;

import viewmodel2.SearchViewModel;

/**
 * Views of a search plan result row, bound to one resultItem and the list's SearchViewModel.
 */
public abstract class SearchPlanResultBinding2 extends ViewDataBinding {

    // info
    @NonNull
    public final net.brisavik.android.rentacar.presentation.component.PointRateLabelView pointRateLabel;
    @NonNull
    public final android.widget.TextView priceText;
    @NonNull
    public final TextView nameText;
    // action
    @NonNull
    public final com.google.android.material.button.MaterialButton detailButton;
    @NonNull
    public final com.google.android.material.button.MaterialButton reserveButton;
    // view
    @NonNull
    public final android.view.View divider;
    // layout
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout itemLayout;
    // member
    @Bindable
    public net.brisavik.android.rentacar.domain.vo.SearchPlanResultItem resultItem;
    @Bindable
    public SearchViewModel listViewModel;

    /**
     * null is accepted. Implementations store the item in resultItem.
     */
    public abstract void setResultItem(@Nullable net.brisavik.android.rentacar.domain.vo.SearchPlanResultItem resultItem);

    /**
     * null is accepted. Implementations store the model in listViewModel.
     */
    public abstract void setListViewModel(@Nullable SearchViewModel listViewModel);

    /**
     * @param bindingComponent A binding component instance
     * @param root The root view of the layout
     * @param localFieldCount The number of observable fields of this binding class
     * @param divider {@code android.view.View}
     * @param reserveButton {@code com.google.android.material.button.MaterialButton}
     * @param itemLayout {@code androidx.constraintlayout.widget.ConstraintLayout}
     * @param detailButton {@code com.google.android.material.button.MaterialButton}
     * @param priceText {@code android.widget.TextView}
     * @param pointRateLabel {@code net.brisavik.android.rentacar.presentation.component.PointRateLabelView}
     * @param nameText {@code android.widget.TextView}
     */
    public SearchPlanResultBinding2(@Nullable java.lang.Object bindingComponent, @NonNull
    View root, int localFieldCount, @NonNull
    android.view.View divider,
        @NonNull
    com.google.android.material.button.MaterialButton reserveButton,
        @NonNull
    androidx.constraintlayout.widget.ConstraintLayout itemLayout,
        @NonNull
    com.google.android.material.button.MaterialButton detailButton,
        @NonNull
    android.widget.TextView priceText, @NonNull
    PointRateLabelView pointRateLabel, @NonNull
    android.widget.TextView nameText
    ) {
        // divider is a plain View and priceText and nameText are both TextViews, so their order
        // must match the call sites exactly.
        super(bindingComponent, root, localFieldCount);
        this.divider = divider;
        this.reserveButton = reserveButton;
        this.itemLayout = itemLayout;
        this.detailButton = detailButton;
        this.priceText = priceText;
        this.pointRateLabel = pointRateLabel;
        this.nameText = nameText;
    }

}
