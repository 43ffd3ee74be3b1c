/*
 * Declares the views of a plan card, covering text, image, label and room-rate views and a nested
 * PlanIncludeBinding, plus the BasicInfoGlimpsePlanModel they display. The constructor only stores
 * each view it is handed. Subclasses supply those views and implement setModel, while getModel
 * returns whatever model is stored.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import net.brisavik.android.model.BasicInfoGlimpsePlanModel;
import net.brisavik.android.ui.DisplayLabelsView;
import net.brisavik.android.ui.PicassoImageView;
import net.brisavik.android.ui.PointView;
import net.brisavik.android.ui.RoomRateView;
import net.brisavik.android.ui.labelview.PointRateLabelView;
import net.brisavik.android.ui.labelview.RoomStockLabelView;
import net.brisavik.android.ui.labelview.StageLimitedLabelView;

public abstract class GlimpsePlanBinding extends ViewDataBinding {
  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout container;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout detailContainer;

  @NonNull
  public final android.widget.TextView discountText;

  @NonNull
  public final net.brisavik.android.ui.DisplayLabelsView labelsView;

  /**
   * A child binding for an included layout rather than a single view; the views inside it are
   * reached through this object.
   */
  @NonNull
  public final PlanIncludeBinding includedBinding;

  @NonNull
  public final android.widget.ImageView iconImage;

  @NonNull
  public final android.widget.LinearLayout tagsLayout;

  @NonNull
  public final android.widget.TextView noteText;

  @NonNull
  public final android.widget.TextView priceText;

  @NonNull
  public final PicassoImageView photoImage;

  @NonNull
  public final net.brisavik.android.ui.PointView pointView;

  /**
   * The three RoomRateView fields share a type, so only the constructor position decides which
   * view counts as primary, secondary or tertiary.
   */
  @NonNull
  public final net.brisavik.android.ui.RoomRateView roomRate;

  @NonNull
  public final net.brisavik.android.ui.RoomRateView roomRateSecondary;

  @NonNull
  public final net.brisavik.android.ui.RoomRateView roomRateTertiary;

  @NonNull
  public final android.widget.ImageView thumbnailImage;

  @NonNull
  public final android.widget.TextView titleText;

  @NonNull
  public final android.widget.TextView subtitleText;

  @NonNull
  public final android.widget.TextView reviewCountText;

  @NonNull
  public final android.widget.TextView ratingText;

  @NonNull
  public final android.widget.TextView priceLabelText;

  @NonNull
  public final android.widget.TextView stockText;

  @NonNull
  public final android.widget.TextView capacityText;

  @NonNull
  public final android.widget.TextView nightsText;

  @NonNull
  public final android.widget.TextView addressText;

  @NonNull
  public final android.widget.TextView rangeText;

  @NonNull
  public final RoomStockLabelView roomStockLabel;

  @NonNull
  public final StageLimitedLabelView stageLimitedLabel;

  @NonNull
  public final PointRateLabelView pointRateLabel;

  /**
   * Assigning this field directly bypasses setModel, so that write by itself schedules no rebind.
   */
  @Bindable
  public BasicInfoGlimpsePlanModel mModel;

  /**
   * Parameters follow a different order from the fields, and many share a type (TextView,
   * ImageView, ConstraintLayout, RoomRateView), so a caller that swaps two of them still compiles
   * but binds the wrong views. Views are matched by position only.
   */
  public GlimpsePlanBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView discountText, TextView noteText, ImageView iconImage,
      DisplayLabelsView labelsView, TextView priceText, TextView titleText,
      TextView subtitleText, TextView reviewCountText, ImageView thumbnailImage,
      ConstraintLayout container, TextView ratingText, PicassoImageView photoImage,
      LinearLayout tagsLayout, PointRateLabelView pointRateLabel, TextView priceLabelText,
      TextView stockText, TextView capacityText, TextView nightsText, TextView addressText,
      RoomStockLabelView roomStockLabel, RoomRateView roomRate,
      StageLimitedLabelView stageLimitedLabel, PointView pointView,
      ConstraintLayout detailContainer, RoomRateView roomRateSecondary,
      RoomRateView roomRateTertiary, TextView rangeText, PlanIncludeBinding includedBinding) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.detailContainer = detailContainer;
    this.discountText = discountText;
    this.labelsView = labelsView;
    this.includedBinding = includedBinding;
    this.iconImage = iconImage;
    this.tagsLayout = tagsLayout;
    this.noteText = noteText;
    this.priceText = priceText;
    this.photoImage = photoImage;
    this.pointView = pointView;
    this.roomRate = roomRate;
    this.roomRateSecondary = roomRateSecondary;
    this.roomRateTertiary = roomRateTertiary;
    this.thumbnailImage = thumbnailImage;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.reviewCountText = reviewCountText;
    this.ratingText = ratingText;
    this.priceLabelText = priceLabelText;
    this.stockText = stockText;
    this.capacityText = capacityText;
    this.nightsText = nightsText;
    this.addressText = addressText;
    this.rangeText = rangeText;
    this.roomStockLabel = roomStockLabel;
    this.stageLimitedLabel = stageLimitedLabel;
    this.pointRateLabel = pointRateLabel;
  }

  /**
   * Only declared here; how a new model reaches the views is left to the implementation.
   */
  public abstract void setModel(@Nullable BasicInfoGlimpsePlanModel model);

  @Nullable
  public BasicInfoGlimpsePlanModel getModel() {
    return mModel;
  }
}
