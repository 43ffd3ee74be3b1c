/*
 * Holds the views of one search-result row for a rental plan, plus two bindable values: the domain
 * result item and a SearchViewModel. The constructor only stores the views it is given. Filling
 * them is left to a concrete subclass, which receives the data through the abstract setPlanItem
 * and setPlanDetail. Callers reach each view through its public final field, for example to change
 * visibility or attach listeners.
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

public abstract class SearchPlanItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView vehicleNameText;

  @NonNull
  public final ImageView vehicleImage;

  @NonNull
  public final View divider;

  @NonNull
  public final CarTextLabelView passengerLabel;

  @NonNull
  public final WebImageView companyLogo;

  @NonNull
  public final TextView capacityText;

  @NonNull
  public final AppCompatImageView transmissionIcon;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final CarTextLabelView insuranceLabel;

  @NonNull
  public final View separatorBottom;

  /**
   * A ConstraintLayout Group applies one visibility setting to every view it references.
   */
  @NonNull
  public final Group infoGroup;

  @NonNull
  public final RentacarTextView ratingBadge;

  @NonNull
  public final View footerDivider;

  @NonNull
  public final WebImageView bannerImage;

  /**
   * A Barrier is not drawn; it sits at the outer edge of the views it references, so other views
   * can be constrained against it.
   */
  @NonNull
  public final Barrier contentBarrier;

  @NonNull
  public final ImageView badgeImage;

  @NonNull
  public final ConstraintLayout priceContainer;

  @NonNull
  public final TextView priceCaption;

  @NonNull
  public final ConstraintLayout detailContainer;

  @NonNull
  public final TextView detailText;

  @NonNull
  public final ImageView detailImage;

  @NonNull
  public final ConstraintLayout extrasContainer;

  @NonNull
  public final TextView extrasText;

  @NonNull
  public final CarTextLabelView cancelLabel;

  @NonNull
  public final CarTextLabelView noticeLabel;

  @Bindable
  public SearchPlanResultItem mPlanItem;

  /**
   * The view model for the row; it is null until a subclass stores one.
   */
  @Bindable
  public SearchViewModel mPlanDetail;

  public SearchPlanItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView vehicleNameText, ImageView vehicleImage, View divider, CarTextLabelView passengerLabel,
      WebImageView companyLogo, TextView capacityText, AppCompatImageView transmissionIcon,
      TextView priceText, CarTextLabelView insuranceLabel, View separatorBottom, Group infoGroup,
      RentacarTextView ratingBadge, View footerDivider, WebImageView bannerImage, Barrier contentBarrier,
      ImageView badgeImage, ConstraintLayout priceContainer, TextView priceCaption,
      ConstraintLayout detailContainer, TextView detailText, ImageView detailImage,
      ConstraintLayout extrasContainer, TextView extrasText, CarTextLabelView cancelLabel,
      CarTextLabelView noticeLabel) {
    // The super call has to run first, so ViewDataBinding is set up before any of the 25 view
    // fields are assigned in the order they are passed.
    super(_bindingComponent, _root, _localFieldCount);
    this.vehicleNameText = vehicleNameText;
    this.vehicleImage = vehicleImage;
    this.divider = divider;
    this.passengerLabel = passengerLabel;
    this.companyLogo = companyLogo;
    this.capacityText = capacityText;
    this.transmissionIcon = transmissionIcon;
    this.priceText = priceText;
    this.insuranceLabel = insuranceLabel;
    this.separatorBottom = separatorBottom;
    this.infoGroup = infoGroup;
    this.ratingBadge = ratingBadge;
    this.footerDivider = footerDivider;
    this.bannerImage = bannerImage;
    this.contentBarrier = contentBarrier;
    this.badgeImage = badgeImage;
    this.priceContainer = priceContainer;
    this.priceCaption = priceCaption;
    this.detailContainer = detailContainer;
    this.detailText = detailText;
    this.detailImage = detailImage;
    this.extrasContainer = extrasContainer;
    this.extrasText = extrasText;
    this.cancelLabel = cancelLabel;
    this.noticeLabel = noticeLabel;
  }

  /**
   * Both setters are abstract, so how the value is stored and when a rebind is requested are up to
   * the concrete subclass.
   */
  public abstract void setPlanItem(@Nullable SearchPlanResultItem planItem);

  public abstract void setPlanDetail(@Nullable SearchViewModel planDetail);
}
