/*
 * Holds the views of a screen with a bottom bar, an overlay, a list, a submit button and a
 * toolbar, plus two bindable view models. The views are exposed as public final fields and are
 * fixed when the binding is built. The coupon and search-condition models are handed in through
 * the abstract setHeader and setDetail, so a concrete subclass decides how they are stored and
 * when the layout is rebound.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import net.brisavik.android.design.widget.BottomBarLayout;
import viewmodel2.CouponViewModel;
import viewmodel2.SearchConditionViewModel;

public abstract class BottomBarBinding4 extends ViewDataBinding {
  @NonNull
  public final BottomBarLayout bottomBar;

  @NonNull
  public final View overlay;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final MaterialButton submitButton;

  @NonNull
  public final Toolbar toolbar;

  @Bindable
  public CouponViewModel mHeader;

  @Bindable
  public SearchConditionViewModel mDetail;

  public BottomBarBinding4(Object _bindingComponent, View _root, int _localFieldCount,
      BottomBarLayout bottomBar, View overlay, RecyclerView recyclerView, MaterialButton submitButton,
      Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomBar = bottomBar;
    this.overlay = overlay;
    this.recyclerView = recyclerView;
    this.submitButton = submitButton;
    this.toolbar = toolbar;
  }

  public abstract void setHeader(@Nullable CouponViewModel header);

  public abstract void setDetail(@Nullable SearchConditionViewModel detail);
}
