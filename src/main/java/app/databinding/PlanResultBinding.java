/*
 * Exposes the views of a plan result row (icon, title, subtitle, price, duration and a nested
 * RecyclerView) and three bindable variables: a SearchViewModel header, the SearchPlanResultItem
 * item and an expanded flag. All three setters are abstract, and only item has a getter, so header
 * and expanded are read through their public fields.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import net.brisavik.android.rentacar.domain.vo.SearchPlanResultItem;

import viewmodel2.SearchViewModel;

public abstract class PlanResultBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView price;

  @NonNull
  public final TextView duration;

  @NonNull
  public final RecyclerView list;

  @Bindable
  public SearchViewModel mHeader;

  @Bindable
  public SearchPlanResultItem mItem;

  /**
   * A boxed Boolean, so null is a possible third state next to true and false.
   */
  @Bindable
  public Boolean mExpanded;

  public PlanResultBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout root, ImageView icon, TextView title, TextView subtitle, TextView price,
      TextView duration, RecyclerView list) {
    super(_bindingComponent, _root, _localFieldCount);
    this.root = root;
    this.icon = icon;
    this.title = title;
    this.subtitle = subtitle;
    this.price = price;
    this.duration = duration;
    this.list = list;
  }

  public abstract void setHeader(@Nullable SearchViewModel header);

  public abstract void setItem(@Nullable SearchPlanResultItem item);

  public abstract void setExpanded(@Nullable Boolean expanded);

  /**
   * Returns mItem exactly as stored, which is null until an item has been set.
   */
  @Nullable
  public SearchPlanResultItem getItem() {
    return mItem;
  }
}
