package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

/**
 * Views of a plan detail layout, plus the bindable viewModel. A subclass implements setViewModel
 * and does the binding.
 */
public abstract class PlanDetailBinding7 extends ViewDataBinding {

    // action
    @NonNull
    public final com.google.android.material.button.MaterialButton reserveButton;
    @NonNull
    public final com.google.android.material.button.MaterialButton cancelButton;
    // info
    @NonNull
    public final android.widget.TextView priceText;
    @NonNull
    public final android.widget.TextView titleText;
    @NonNull
    public final TextView footerText;
    @NonNull
    public final TextView noteText;
    // layout
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout footerLayout;
    @NonNull
    public final android.widget.Spinner planSpinner;
    @NonNull
    public final android.widget.Switch insuranceSwitch;
    @NonNull
    public final ConstraintLayout optionLayout;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout priceLayout;
    @NonNull
    public final ConstraintLayout summaryLayout;
    // view
    @NonNull
    public final View dividerTop;
    @NonNull
    public final android.widget.TextView amountText;
    @NonNull
    public final View dividerBottom;
    @NonNull
    public final View separatorView;
    // member
    @Bindable
    public net.brisavik.android.rentacar.presentation.vm.PlanDetailViewModel viewModel;

    /**
     * null is accepted. Implementations store the value in viewModel.
     */
    public abstract void setViewModel(@Nullable net.brisavik.android.rentacar.presentation.vm.PlanDetailViewModel viewModel);

    /**
     * @param bindingComponent A binding component instance
     * @param root The root view of the layout
     * @param localFieldCount The number of observable fields of this binding class
     * @param reserveButton {@code com.google.android.material.button.MaterialButton}
     * @param cancelButton {@code com.google.android.material.button.MaterialButton}
     * @param priceText {@code android.widget.TextView}
     * @param priceLayout {@code androidx.constraintlayout.widget.ConstraintLayout}
     * @param dividerTop {@code android.view.View}
     * @param titleText {@code android.widget.TextView}
     * @param dividerBottom {@code android.view.View}
     * @param separatorView {@code android.view.View}
     * @param noteText {@code android.widget.TextView}
     * @param summaryLayout {@code androidx.constraintlayout.widget.ConstraintLayout}
     * @param optionLayout {@code androidx.constraintlayout.widget.ConstraintLayout}
     * @param planSpinner {@code android.widget.Spinner}
     * @param insuranceSwitch {@code android.widget.Switch}
     * @param amountText {@code android.widget.TextView}
     * @param footerLayout {@code androidx.constraintlayout.widget.ConstraintLayout}
     * @param footerText {@code android.widget.TextView}
     */
    public PlanDetailBinding7(@Nullable java.lang.Object bindingComponent, @NonNull
    View root, int localFieldCount, @NonNull
    com.google.android.material.button.MaterialButton reserveButton,
        @NonNull
    com.google.android.material.button.MaterialButton cancelButton, @NonNull
    android.widget.TextView priceText, @NonNull
    androidx.constraintlayout.widget.ConstraintLayout priceLayout, @NonNull
    android.view.View dividerTop, @NonNull
    android.widget.TextView titleText, @NonNull
    android.view.View dividerBottom, @NonNull
    android.view.View separatorView, @NonNull
    android.widget.TextView noteText, @NonNull
    ConstraintLayout summaryLayout, @NonNull
    ConstraintLayout optionLayout, @NonNull
    android.widget.Spinner planSpinner, @NonNull
    android.widget.Switch insuranceSwitch, @NonNull
    android.widget.TextView amountText, @NonNull
    androidx.constraintlayout.widget.ConstraintLayout footerLayout, @NonNull
    android.widget.TextView footerText
    ) {
        // localFieldCount sizes the observed-field slots for the subclass. The parameter order
        // differs from the field declaration order, and several parameters share a type (TextView,
        // View, ConstraintLayout). Reordering them swaps views without any compile error.
        super(bindingComponent, root, localFieldCount);
        this.reserveButton = reserveButton;
        this.cancelButton = cancelButton;
        this.priceText = priceText;
        this.priceLayout = priceLayout;
        this.dividerTop = dividerTop;
        this.titleText = titleText;
        this.dividerBottom = dividerBottom;
        this.separatorView = separatorView;
        this.noteText = noteText;
        this.summaryLayout = summaryLayout;
        this.optionLayout = optionLayout;
        this.planSpinner = planSpinner;
        this.insuranceSwitch = insuranceSwitch;
        this.amountText = amountText;
        this.footerLayout = footerLayout;
        this.footerText = footerText;
    }

}
