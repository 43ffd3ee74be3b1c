/*
 * Holds the views of one search result row, among them texts, labels, images, dividers, a
 * constraint group and barrier, and point, coupon and rental containers, with a search view model
 * and a result item as bindable variables. A concrete binding passes all the views to the
 * constructor and writes the variables through the abstract setters. Code that shows a row reads
 * these final fields and does not look views up again.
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
import androidx.constraintlayout.widget.Group;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import net.brisavik.android.rentacar.domain.vo.SearchPlanResultItem;
import net.brisavik.android.rentacar.presentation.component.CarTextLabelView;
import net.brisavik.android.rentacar.presentation.component.RentacarTextView;
import net.brisavik.android.rentacar.presentation.component.WebImageView;
import viewmodel2.SearchViewModel;

public abstract class SearchPlanItemBinding2 extends ViewDataBinding {
  @Bindable
  public SearchViewModel mViewModel;

  @Bindable
  public SearchPlanResultItem mSearchPlanItem;

  /**
   * The parameters are positional and many share a type (TextView, View, CarTextLabelView,
   * ConstraintLayout), so swapping two of them still compiles but binds the wrong views.
   */
  public SearchPlanItemBinding2(Object _bindingComponent, View _root, int _localFieldCount, TextView titleText,
      View topDivider, CarTextLabelView leftLabel, WebImageView carImage, TextView priceText,
      AppCompatImageView statusIcon, TextView subText, CarTextLabelView rightLabel, View bottomDivider,
      Group labelGroup, RentacarTextView descriptionText, View middleDivider, WebImageView supplierImage,
      Barrier barrier, ImageView arrowIcon, ConstraintLayout pointContainer, TextView pointText,
      ConstraintLayout couponContainer, TextView couponText, ImageView couponIcon,
      ConstraintLayout rentalContainer, TextView rentalText, CarTextLabelView ratingLabel,
      CarTextLabelView reviewLabel) {
    // Each field is final and assigned exactly once below.
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.topDivider = topDivider;
    this.leftLabel = leftLabel;
    this.carImage = carImage;
    this.priceText = priceText;
    this.statusIcon = statusIcon;
    this.subText = subText;
    this.rightLabel = rightLabel;
    this.bottomDivider = bottomDivider;
    this.labelGroup = labelGroup;
    this.descriptionText = descriptionText;
    this.middleDivider = middleDivider;
    this.supplierImage = supplierImage;
    this.barrier = barrier;
    this.arrowIcon = arrowIcon;
    this.pointContainer = pointContainer;
    this.pointText = pointText;
    this.couponContainer = couponContainer;
    this.couponText = couponText;
    this.couponIcon = couponIcon;
    this.rentalContainer = rentalContainer;
    this.rentalText = rentalText;
    this.ratingLabel = ratingLabel;
    this.reviewLabel = reviewLabel;
  }

  public abstract void setViewModel(@Nullable SearchViewModel viewModel);

  public abstract void setSearchPlanItem(@Nullable SearchPlanResultItem searchPlanItem);

  @NonNull
  public final TextView titleText;

  @NonNull
  public final View topDivider;

  @NonNull
  public final CarTextLabelView leftLabel;

  /**
   * The car and supplier images share the WebImageView type; only their position in the
   * constructor tells them apart.
   */
  @NonNull
  public final WebImageView carImage;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final AppCompatImageView statusIcon;

  @NonNull
  public final TextView subText;

  @NonNull
  public final CarTextLabelView rightLabel;

  @NonNull
  public final View bottomDivider;

  /**
   * A constraint Group controls the visibility of the views it references as one set, so setting
   * visibility on it affects each of those views.
   */
  @NonNull
  public final Group labelGroup;

  @NonNull
  public final RentacarTextView descriptionText;

  @NonNull
  public final View middleDivider;

  @NonNull
  public final WebImageView supplierImage;

  /**
   * A constraint Barrier places itself at the edge of the views it references; other views
   * constrained to it move when those views change size.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final ImageView arrowIcon;

  /**
   * The point, coupon and rental containers each come with their own text view, and the coupon
   * container also has an icon.
   */
  @NonNull
  public final ConstraintLayout pointContainer;

  @NonNull
  public final TextView pointText;

  @NonNull
  public final ConstraintLayout couponContainer;

  @NonNull
  public final TextView couponText;

  @NonNull
  public final ImageView couponIcon;

  @NonNull
  public final ConstraintLayout rentalContainer;

  @NonNull
  public final TextView rentalText;

  /**
   * The rating and review labels use the same type as the left and right labels.
   */
  @NonNull
  public final CarTextLabelView ratingLabel;

  @NonNull
  public final CarTextLabelView reviewLabel;

  @Nullable
  public SearchViewModel getViewModel() {
    return mViewModel;
  }
}
