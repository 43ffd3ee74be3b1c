/*
 * Declares the divider and the thirteen text views of a reservation's plan-conditions block as
 * public final fields, so a subclass looks them up once and callers can set their texts directly.
 * The constructor only passes the binding component, root and local field count to ViewDataBinding
 * and stores each view. This class has no variable, dirty tracking or binding step.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The plan conditions of a reservation (jalan_rentacar_adapter_reservation_item_plan_info): the
 * enterprise, plan, car size and genres, rent and return times and offices, the payment amount and
 * further detail texts, under a divider. No variables; the row fills the texts itself.
 */
public abstract class DetailFormBaseBinding extends ViewDataBinding {
    @NonNull
    public final View detailDivider;

    @NonNull
    public final TextView enterpriseName;

    @NonNull
    public final TextView planName;

    @NonNull
    public final TextView carSizeAndGenres;

    @NonNull
    public final TextView rentDateTime;

    @NonNull
    public final TextView rentOfficeName;

    @NonNull
    public final TextView returnDateTime;

    @NonNull
    public final TextView returnOfficeName;

    @NonNull
    public final TextView paymentAmount;

    /**
     * The detailText fields carry only a number in their names; which text each one shows is
     * decided by the code that fills them.
     */
    @NonNull
    public final TextView detailText9;

    @NonNull
    public final TextView detailText10;

    @NonNull
    public final TextView detailText11;

    @NonNull
    public final TextView detailText12;

    @NonNull
    public final TextView detailText13;

    /**
     * The parameter order differs from the field order: carSizeAndGenres comes before
     * enterpriseName, and detailText13 comes before detailText10. A subclass passes the views by
     * position, so two TextView arguments swapped by mistake would still compile and would quietly
     * put texts in the wrong views.
     */
    protected DetailFormBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
            View detailDivider,
            TextView carSizeAndGenres,
            TextView enterpriseName,
            TextView detailText13,
            TextView detailText10,
            TextView detailText12,
            TextView detailText11,
            TextView planName,
            TextView rentDateTime,
            TextView rentOfficeName,
            TextView returnDateTime,
            TextView returnOfficeName,
            TextView paymentAmount,
            TextView detailText9) {
        super(_bindingComponent, _root, _localFieldCount);
        this.detailDivider = detailDivider;
        this.carSizeAndGenres = carSizeAndGenres;
        this.enterpriseName = enterpriseName;
        this.detailText13 = detailText13;
        this.detailText10 = detailText10;
        this.detailText12 = detailText12;
        this.detailText11 = detailText11;
        this.planName = planName;
        this.rentDateTime = rentDateTime;
        this.rentOfficeName = rentOfficeName;
        this.returnDateTime = returnDateTime;
        this.returnOfficeName = returnOfficeName;
        this.paymentAmount = paymentAmount;
        this.detailText9 = detailText9;
    }
}
