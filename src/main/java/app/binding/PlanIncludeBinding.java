/*
 * Holds the views of the GTT widget merged into a plan row and the PlanListGttWidgetModel they
 * show. The abstract setter is the entry point for a new model, and getGttWidget returns whatever
 * the gttWidget field holds.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import net.brisavik.android.model.PlanListGttWidgetModel;

/**
 * The GTT widget included in a plan row (merge_plan_list_gtt_widget): the widget title, the price
 * before discount, the discount price and the tax text of its model, with the discount block.
 */
public abstract class PlanIncludeBinding extends ViewDataBinding {
    @NonNull
    public final TextView discountPriceText;

    @NonNull
    public final TextView planMainitemDiscountTaxInfo;

    @NonNull
    public final TextView priceBeforeText;

    @NonNull
    public final TextView planMainitemDiscountPriceTitle;

    @NonNull
    public final TextView planMainitemDiscountPrice;

    @NonNull
    public final ConstraintLayout planMainitemDiscountTransitionLayout;

    @NonNull
    public final TextView taxText;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final FrameLayout planChargebr;

    @Bindable
    protected PlanListGttWidgetModel gttWidget;

    /**
     * Nine views in a fixed order, each assigned to the field of the same name; callers must keep
     * this order, since most of the parameters share the TextView type.
     */
    protected PlanIncludeBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView discountPriceText, TextView planMainitemDiscountTaxInfo, TextView priceBeforeText,
            TextView planMainitemDiscountPriceTitle, TextView planMainitemDiscountPrice,
            ConstraintLayout planMainitemDiscountTransitionLayout, TextView taxText, TextView titleText,
            FrameLayout planChargebr) {
        super(_bindingComponent, _root, _localFieldCount);
        this.discountPriceText = discountPriceText;
        this.planMainitemDiscountTaxInfo = planMainitemDiscountTaxInfo;
        this.priceBeforeText = priceBeforeText;
        this.planMainitemDiscountPriceTitle = planMainitemDiscountPriceTitle;
        this.planMainitemDiscountPrice = planMainitemDiscountPrice;
        this.planMainitemDiscountTransitionLayout = planMainitemDiscountTransitionLayout;
        this.taxText = taxText;
        this.titleText = titleText;
        this.planChargebr = planChargebr;
    }

    /**
     * Abstract, so the layout's binding class decides how a new model is stored and when the views
     * refresh; callers set the model here rather than writing the field.
     */
    public abstract void setGttWidget(@Nullable PlanListGttWidgetModel gttWidget);

    @Nullable
    public PlanListGttWidgetModel getGttWidget() {
        // Null until a model is stored, and again after a null model is stored.
        return gttWidget;
    }
}
