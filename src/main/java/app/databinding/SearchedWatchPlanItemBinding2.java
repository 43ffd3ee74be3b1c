/*
 * Holds the views of a watch-plan result item together with two bindable inputs, a searched watch
 * plan and a watch-plan view model. The views are two dividers, car and thumbnail images, title,
 * subtitle, detail and footer texts, several text labels, a point-rate label, a tag flexbox,
 * capacity, smoking, transmission and luggage texts, and two barriers. The getters read the input
 * fields directly and the setters are abstract, so a concrete subclass must supply how an input is
 * stored and applied.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.textview.MaterialTextView;

import viewmodel2.WatchPlanViewModel;
import net.brisavik.android.rentacar.presentation.component.CarTextLabelView;
import net.brisavik.android.rentacar.presentation.component.PointRateLabelView;
import net.brisavik.android.rentacar.presentation.component.WebImageView;
import net.brisavik.android.rentacar.presentation.model.SearchedWatchPlan;

public abstract class SearchedWatchPlanItemBinding2 extends ViewDataBinding {

    @NonNull
    public final View topDivider;
    @NonNull
    public final View bottomDivider;
    @NonNull
    public final CarTextLabelView topLabel;
    @NonNull
    public final WebImageView carImage;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final ImageView badgeIcon;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final CarTextLabelView bottomLabel;
    @NonNull
    public final WebImageView thumbnailImage;
    @NonNull
    public final Barrier contentBarrier;
    @NonNull
    public final ConstraintLayout contentLayout;
    @NonNull
    public final ImageView chevronIcon;
    @NonNull
    public final TextView detailText;
    @NonNull
    public final ConstraintLayout footerLayout;
    @NonNull
    public final TextView footerText;
    /**
     * A second barrier. Each Barrier tracks the outermost edge of its referenced views, so
     * constraints against it shift when those views resize.
     */
    @NonNull
    public final Barrier labelBarrier;
    @NonNull
    public final PointRateLabelView rateLabel;
    @NonNull
    public final MaterialTextView luggageCountText;
    /**
     * FlexboxLayout wraps its children onto a new line when a row fills, so the number of tags can
     * change the item's height.
     */
    @NonNull
    public final FlexboxLayout tagLayout;
    @NonNull
    public final TextView capacityText;
    @NonNull
    public final TextView smokingText;
    @NonNull
    public final TextView transmissionText;
    @NonNull
    public final CarTextLabelView firstLabel;
    @NonNull
    public final CarTextLabelView secondLabel;
    /**
     * Not assigned in the constructor, so it is null until set; getSearchedWatchPlan returns it as
     * is.
     */
    @Bindable
    public SearchedWatchPlan mSearchedWatchPlan;
    @Bindable
    public WatchPlanViewModel mPlanCondition;

    /**
     * Twenty-four views are passed in order. Repeated types such as View, CarTextLabelView,
     * WebImageView, TextView, ImageView, Barrier and ConstraintLayout mean a swapped pair compiles
     * and wires the wrong view, and nothing is null-checked.
     */
    public SearchedWatchPlanItemBinding2(Object _bindingComponent, View _root, int _localFieldCount
        , View topDivider
        , View bottomDivider
        , CarTextLabelView topLabel
        , WebImageView carImage
        , TextView titleText
        , ImageView badgeIcon
        , TextView subtitleText
        , CarTextLabelView bottomLabel
        , WebImageView thumbnailImage
        , Barrier contentBarrier
        , ConstraintLayout contentLayout
        , ImageView chevronIcon
        , TextView detailText
        , ConstraintLayout footerLayout
        , TextView footerText
        , Barrier labelBarrier
        , PointRateLabelView rateLabel
        , MaterialTextView luggageCountText
        , FlexboxLayout tagLayout
        , TextView capacityText
        , TextView smokingText
        , TextView transmissionText
        , CarTextLabelView firstLabel
        , CarTextLabelView secondLabel
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.topDivider = topDivider;
        this.bottomDivider = bottomDivider;
        this.topLabel = topLabel;
        this.carImage = carImage;
        this.titleText = titleText;
        this.badgeIcon = badgeIcon;
        this.subtitleText = subtitleText;
        this.bottomLabel = bottomLabel;
        this.thumbnailImage = thumbnailImage;
        this.contentBarrier = contentBarrier;
        this.contentLayout = contentLayout;
        this.chevronIcon = chevronIcon;
        this.detailText = detailText;
        this.footerLayout = footerLayout;
        this.footerText = footerText;
        this.labelBarrier = labelBarrier;
        this.rateLabel = rateLabel;
        this.luggageCountText = luggageCountText;
        this.tagLayout = tagLayout;
        this.capacityText = capacityText;
        this.smokingText = smokingText;
        this.transmissionText = transmissionText;
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
    }

    /**
     * Returns the field directly, so callers see whatever was last assigned, or null.
     */
    @Nullable
    public SearchedWatchPlan getSearchedWatchPlan() {
        return mSearchedWatchPlan;
    }

    /**
     * Accepts null, so implementations must cope with a missing plan.
     */
    public abstract void setSearchedWatchPlan(@Nullable SearchedWatchPlan searchedWatchPlan);

    @Nullable
    public WatchPlanViewModel getPlanCondition() {
        return mPlanCondition;
    }

    /**
     * Like the plan setter, this accepts null; getPlanCondition reads back the stored field.
     */
    public abstract void setPlanCondition(@Nullable WatchPlanViewModel planCondition);

}
