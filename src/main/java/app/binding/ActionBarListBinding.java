/*
 * Declares the views of a screen with an action bar, a progress bar, a content layout, a list, two
 * view stubs, a submit button and a title, plus the CouponDetailViewModel they show. The
 * constructor only stores the views it is handed. The binding work itself (setViewModel and
 * refreshing the views) is left to a subclass.
 */
package app.binding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import net.brisavik.android.ui.JalanActionBar;

import app.viewmodel.CouponDetailViewModel;

public abstract class ActionBarListBinding extends ViewDataBinding {
  @NonNull
  public final JalanActionBar actionBar;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout contentLayout;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recyclerView;

  @NonNull
  public final ViewStubProxy firstStub;

  @NonNull
  public final ViewStubProxy secondStub;

  @NonNull
  public final MaterialButton submitButton;

  @NonNull
  public final TextView titleText;

  /**
   * Read by the subclass when it binds; assigning this field directly skips the dirty marking and
   * rebind that the subclass's setViewModel performs.
   */
  @Bindable
  public CouponDetailViewModel mViewModel;

  /**
   * Parameters come in a different order from the fields, and firstStub and secondStub share a
   * type, so a caller that swaps them still compiles but wires the wrong stub; views are matched
   * by position only.
   */
  public ActionBarListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      JalanActionBar actionBar, ProgressBar progressBar, TextView titleText,
      RecyclerView recyclerView, MaterialButton submitButton, ViewStubProxy firstStub,
      androidx.constraintlayout.widget.ConstraintLayout contentLayout, ViewStubProxy secondStub) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionBar = actionBar;
    this.progressBar = progressBar;
    this.contentLayout = contentLayout;
    this.recyclerView = recyclerView;
    this.firstStub = firstStub;
    this.secondStub = secondStub;
    this.submitButton = submitButton;
    this.titleText = titleText;
  }

  /**
   * The implementing subclass stores the model, marks it dirty and schedules a rebind.
   */
  public abstract void setViewModel(@Nullable CouponDetailViewModel viewModel);
}
