/*
 * Holds typed references to the DP discount label widget's views, so callers can set the rate
 * policy texts, the icon and the discount prices directly. It declares no variables and, being
 * abstract, leaves the binding steps to a subclass.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The DP discount label widget: the rate policy (title, summary, caption, link, notes, icon) and the discount prices. No variables.
 */
public abstract class ConstraintPanelBaseBinding extends ViewDataBinding {
    @NonNull
    public final TextView ratePolicyNotes;

    /**
     * A ConstraintLayout Group: changing its visibility applies to every view it references, so
     * one call shows or hides the discount block.
     */
    @NonNull
    public final Group discountGroup;

    @NonNull
    public final TextView discountPrice;

    @NonNull
    public final TextView priceBeforeDiscount;

    @NonNull
    public final TextView discountPriceLabel;

    @NonNull
    public final TextView discountTaxInfo;

    @NonNull
    public final ImageView ratePolicyIcon;

    @NonNull
    public final TextView ratePolicyLink;

    @NonNull
    public final TextView ratePolicySummary;

    @NonNull
    public final TextView ratePolicyTitle;

    @NonNull
    public final ConstraintLayout ratePolicyLayout;

    @NonNull
    public final TextView ratePolicyCaption;

    /**
     * The view arguments are assigned by position, so callers must pass them in exactly this
     * order; swapping two TextView arguments still compiles but puts each text in the wrong view.
     */
    protected ConstraintPanelBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView ratePolicyNotes,
            Group discountGroup,
            TextView discountPrice,
            TextView priceBeforeDiscount,
            TextView discountPriceLabel,
            TextView discountTaxInfo,
            ImageView ratePolicyIcon,
            TextView ratePolicyLink,
            TextView ratePolicySummary,
            TextView ratePolicyTitle,
            ConstraintLayout ratePolicyLayout,
            TextView ratePolicyCaption) {
        // The local field count tells ViewDataBinding how many observable fields to track; it is
        // passed through unchanged.
        super(_bindingComponent, _root, _localFieldCount);
        this.ratePolicyNotes = ratePolicyNotes;
        this.discountGroup = discountGroup;
        this.discountPrice = discountPrice;
        this.priceBeforeDiscount = priceBeforeDiscount;
        this.discountPriceLabel = discountPriceLabel;
        this.discountTaxInfo = discountTaxInfo;
        this.ratePolicyIcon = ratePolicyIcon;
        this.ratePolicyLink = ratePolicyLink;
        this.ratePolicySummary = ratePolicySummary;
        this.ratePolicyTitle = ratePolicyTitle;
        this.ratePolicyLayout = ratePolicyLayout;
        this.ratePolicyCaption = ratePolicyCaption;
    }
}
