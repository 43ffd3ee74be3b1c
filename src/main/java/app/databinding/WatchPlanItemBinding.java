/*
 * Holds the sixteen views of a card that shows one SearchedWatchPlan, with three bindable
 * variables: the plan, its Integer index and a RentacarSearchViewModel. A subclass implements the
 * three setters and the pass that copies plan data into the text, image and tag views. Each
 * variable is @Nullable and set separately, so that pass can run while any of them is still null.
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
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import net.brisavik.android.rentacar.presentation.component.WebImageView;
import net.brisavik.android.rentacar.presentation.model.SearchedWatchPlan;

import viewmodel2.RentacarSearchViewModel;

public abstract class WatchPlanItemBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton actionButton;

  /**
   * The two Barrier objects are ConstraintLayout helpers that align other views to the edge of a
   * group of views; they display no content themselves.
   */
  @NonNull
  public final Barrier bottomBarrier;

  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final WebImageView logo;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView noteText;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final FlexboxLayout tagsLayout;

  @NonNull
  public final WebImageView thumbnail;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final Barrier topBarrier;

  /**
   * A boxed Integer rather than an int, so the index can be unset; setPlanIndex accepts null.
   */
  @Bindable
  public Integer planIndex;

  @Bindable
  public RentacarSearchViewModel viewModel;

  @Bindable
  public SearchedWatchPlan watchPlan;

  /**
   * Parameters follow a different order from the fields (divider first, card last), so callers
   * must match this list exactly. Swapping two views of the same type, such as two TextViews,
   * would still compile but bind the wrong views.
   */
  public WatchPlanItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View divider, WebImageView logo, ConstraintLayout container, WebImageView thumbnail,
      Barrier bottomBarrier, Barrier topBarrier, ImageView icon, TextView nameText,
      TextView noteText, FlexboxLayout tagsLayout, TextView priceText, TextView statusText,
      TextView subtitleText, TextView titleText, MaterialButton actionButton, MaterialCardView card) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionButton = actionButton;
    this.bottomBarrier = bottomBarrier;
    this.card = card;
    this.container = container;
    this.divider = divider;
    this.icon = icon;
    this.logo = logo;
    this.nameText = nameText;
    this.noteText = noteText;
    this.priceText = priceText;
    this.statusText = statusText;
    this.subtitleText = subtitleText;
    this.tagsLayout = tagsLayout;
    this.thumbnail = thumbnail;
    this.titleText = titleText;
    this.topBarrier = topBarrier;
  }

  public abstract void setPlanIndex(@Nullable Integer planIndex);

  public abstract void setViewModel(@Nullable RentacarSearchViewModel viewModel);

  public abstract void setWatchPlan(@Nullable SearchedWatchPlan watchPlan);
}
