/*
 * Declares nineteen view fields of a plan detail layout and one bindable PlanDetailViewModel, and
 * leaves the setter to a subclass. A subclass builds the views, passes them through the
 * constructor in its parameter order and supplies setViewModel to fill them.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;

import net.brisavik.android.rentacar.presentation.component.CarTextLabelView;
import net.brisavik.android.rentacar.presentation.component.PointRateLabelView;
import net.brisavik.android.rentacar.presentation.component.RentacarTextView;
import net.brisavik.android.rentacar.presentation.component.WebImageView;
import net.brisavik.android.rentacar.presentation.vm.PlanDetailViewModel;

public abstract class PlanDetailBinding3 extends androidx.databinding.ViewDataBinding {
  @Nullable
    @Bindable
    public PlanDetailViewModel mViewModel;

  @NonNull
    public final View dividerView;

  @NonNull
    public final CarTextLabelView firstLabel;

  @NonNull
    public final WebImageView logoImage;

  @NonNull
    public final TextView priceText;

  @NonNull
    public final CarTextLabelView secondLabel;

  @NonNull
    public final AppCompatImageView iconImage;

  @NonNull
    public final TextView nameText;

  @NonNull
    public final CarTextLabelView titleLabel;

  /**
   * topBarrier and bottomBarrier are ConstraintLayout helpers that position views by the edges of
   * others. They draw nothing themselves.
   */
  @NonNull
    public final Barrier topBarrier;

  @NonNull
    public final Barrier bottomBarrier;

  @NonNull
    public final Space spacer;

  @NonNull
    public final TextView noteText;

  @NonNull
    public final RentacarTextView descriptionText;

  @NonNull
    public final ImageView photoImage;

  @NonNull
    public final ConstraintLayout contentLayout;

  @NonNull
    public final PointRateLabelView pointRateLabel;

  @NonNull
    public final TextView rateText;

  @NonNull
    public final ConstraintLayout footerLayout;

  @NonNull
    public final CarTextLabelView subtitleLabel;
  /**
   * The parameter order differs from the field order, and several parameters share a type: four
   * TextView (priceText, nameText, noteText, rateText), four CarTextLabelView (firstLabel,
   * secondLabel, subtitleLabel, titleLabel), two Barrier and two ConstraintLayout. A subclass that
   * passes two of these in swapped positions still compiles but binds each field to the other's
   * view, so callers must follow this parameter list rather than the field list above.
   */
  public PlanDetailBinding3(Object _bindingComponent, View _root, int _localFieldCount
      , View dividerView, CarTextLabelView firstLabel, WebImageView logoImage, TextView priceText
      , AppCompatImageView iconImage, TextView nameText, CarTextLabelView secondLabel, Barrier topBarrier
      , Barrier bottomBarrier, Space spacer, RentacarTextView descriptionText, ImageView photoImage
      , ConstraintLayout contentLayout, TextView noteText, ConstraintLayout footerLayout, TextView rateText
      , PointRateLabelView pointRateLabel, CarTextLabelView subtitleLabel, CarTextLabelView titleLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dividerView = dividerView;
    this.firstLabel = firstLabel;
    this.logoImage = logoImage;
    this.priceText = priceText;
    this.iconImage = iconImage;
    this.nameText = nameText;
    this.secondLabel = secondLabel;
    this.topBarrier = topBarrier;
    this.bottomBarrier = bottomBarrier;
    this.spacer = spacer;
    this.descriptionText = descriptionText;
    this.photoImage = photoImage;
    this.contentLayout = contentLayout;
    this.noteText = noteText;
    this.footerLayout = footerLayout;
    this.rateText = rateText;
    this.pointRateLabel = pointRateLabel;
    this.subtitleLabel = subtitleLabel;
    this.titleLabel = titleLabel;
  }
  public abstract void setViewModel(@Nullable PlanDetailViewModel viewModel);

  /**
   * Returns the last value stored by the subclass setter. Null is normal before the first call,
   * since the field is nullable.
   */
  @Nullable
  public PlanDetailViewModel getViewModel() {
    return mViewModel;
  }
}
