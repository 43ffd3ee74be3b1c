/*
 * Holds the views of a search-result plan item together with two bindable inputs, a result item
 * and a search view model. The views are a divider and underline, several text labels, two web
 * images, title, subtitle, detail and footer texts, a badge, a chevron, a barrier and two layouts.
 * Both setters are abstract, so a concrete subclass must provide them.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import viewmodel2.SearchViewModel;
import net.brisavik.android.rentacar.domain.vo.SearchPlanResultItem;
import net.brisavik.android.rentacar.presentation.component.CarTextLabelView;
import net.brisavik.android.rentacar.presentation.component.WebImageView;

public abstract class SearchPlanItemBinding3 extends ViewDataBinding {

    @NonNull
    public final View dividerView;
    @NonNull
    public final CarTextLabelView topLabel;
    @NonNull
    public final WebImageView carImage;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final AppCompatImageView badgeIcon;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final CarTextLabelView bottomLabel;
    @NonNull
    public final View underlineView;
    @NonNull
    public final WebImageView thumbnailImage;
    @NonNull
    public final Barrier contentBarrier;
    @NonNull
    public final ConstraintLayout contentLayout;
    @NonNull
    public final TextView detailText;
    @NonNull
    public final ImageView chevronIcon;
    @NonNull
    public final ConstraintLayout footerLayout;
    @NonNull
    public final TextView footerText;
    @NonNull
    public final CarTextLabelView rateLabel;
    @NonNull
    public final CarTextLabelView priceLabel;
    @Bindable
    public SearchPlanResultItem mSearchPlanItem;
    @Bindable
    public SearchViewModel mCondition;

    /**
     * Seventeen views are passed by position, and several share the CarTextLabelView,
     * WebImageView, TextView or ConstraintLayout type, so a swapped pair still compiles. The two
     * bindable fields are not set here and stay null until assigned.
     */
    public SearchPlanItemBinding3(Object _bindingComponent, View _root, int _localFieldCount
        , View dividerView
        , CarTextLabelView topLabel
        , WebImageView carImage
        , TextView titleText
        , AppCompatImageView badgeIcon
        , TextView subtitleText
        , CarTextLabelView bottomLabel
        , View underlineView
        , WebImageView thumbnailImage
        , Barrier contentBarrier
        , ConstraintLayout contentLayout
        , TextView detailText
        , ImageView chevronIcon
        , ConstraintLayout footerLayout
        , TextView footerText
        , CarTextLabelView rateLabel
        , CarTextLabelView priceLabel
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.dividerView = dividerView;
        this.topLabel = topLabel;
        this.carImage = carImage;
        this.titleText = titleText;
        this.badgeIcon = badgeIcon;
        this.subtitleText = subtitleText;
        this.bottomLabel = bottomLabel;
        this.underlineView = underlineView;
        this.thumbnailImage = thumbnailImage;
        this.contentBarrier = contentBarrier;
        this.contentLayout = contentLayout;
        this.detailText = detailText;
        this.chevronIcon = chevronIcon;
        this.footerLayout = footerLayout;
        this.footerText = footerText;
        this.rateLabel = rateLabel;
        this.priceLabel = priceLabel;
    }

    /**
     * Both setters accept null, so implementations must handle a missing input.
     */
    public abstract void setSearchPlanItem(@Nullable net.brisavik.android.rentacar.domain.vo.SearchPlanResultItem searchPlanItem);

    /**
     * Unlike the watch-plan binding, this class offers no getter for either input; read the public
     * fields instead.
     */
    public abstract void setCondition(@Nullable SearchViewModel condition);

}
