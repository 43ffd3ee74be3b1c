/*
 * Keeps typed handles to the phase 2 DP GTT widget's rate policy and discount price views; it has
 * no variables, so callers set every value on these views themselves.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;
import androidx.constraintlayout.widget.Group;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The DP GTT widget (phase 2): the rate policy texts and the discount prices. No variables.
 */
public abstract class DetailBaseBinding extends ViewDataBinding {
    @NonNull
    public final TextView ratePolicyNotes;

    /**
     * Showing or hiding this Group changes the visibility of all the views it references, not just
     * its own.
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
    public final TextView ratePolicyLink;

    @NonNull
    public final TextView ratePolicySummary;

    @NonNull
    public final TextView ratePolicyTitle;

    /**
     * Each view parameter lands in the field of the same name by position, so callers must pass
     * the views in this order.
     */
    protected DetailBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView ratePolicyNotes,
            Group discountGroup,
            TextView discountPrice,
            TextView priceBeforeDiscount,
            TextView discountPriceLabel,
            TextView discountTaxInfo,
            TextView ratePolicyLink,
            TextView ratePolicySummary,
            TextView ratePolicyTitle) {
        // _localFieldCount is handed to ViewDataBinding unchanged; it sizes the table of observed
        // fields.
        super(_bindingComponent, _root, _localFieldCount);
        this.ratePolicyNotes = ratePolicyNotes;
        this.discountGroup = discountGroup;
        this.discountPrice = discountPrice;
        this.priceBeforeDiscount = priceBeforeDiscount;
        this.discountPriceLabel = discountPriceLabel;
        this.discountTaxInfo = discountTaxInfo;
        this.ratePolicyLink = ratePolicyLink;
        this.ratePolicySummary = ratePolicySummary;
        this.ratePolicyTitle = ratePolicyTitle;
    }
}
