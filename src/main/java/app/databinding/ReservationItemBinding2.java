/*
 * Binds one reservation row, whose single name view gets text built from a reservation item and a
 * list view model. Setting either variable, directly or through setVariable, records a bit in
 * mDirtyFlags and requests a rebind. executeBindings later takes and clears those bits under the
 * object's monitor and rewrites the text. The view model formats a description for the item, and
 * that provider is resolved to a string with the root view's context.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import net.brisavik.android.auth.BR;
import net.brisavik.android.rentacar.domain.vo.ReservationItem;
import text.TextProvider;
import androidx.databinding.adapters.TextViewBindingAdapter;
import viewmodel2.ReservationListViewModel;

public class ReservationItemBinding2 extends ReservationItemBinding
  {

  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  public static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = null;
  }


  /**
   * Bits are 0x1 for a changed reservation item, 0x2 for a changed view model and 0x4 for a full
   * invalidation. The field starts with all bits set until invalidateAll sets 4.
   */
  public long mDirtyFlags = -1L;

  @NonNull
  public final ConstraintLayout mboundView0;

  public ReservationItemBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  public ReservationItemBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
              , (android.widget.TextView) bindings[1]
    );
    this.nameView.setTag(null);
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  /**
   * Invalidates all binding expressions and requests a new rebind to refresh UI.
   */
  @Override
  public void invalidateAll() {

    synchronized(this) {
      mDirtyFlags = 4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Dispatches on the BR id. An id matching neither variable returns false and stores nothing,
    // and a value of the wrong type for a matched id fails the cast.
    if (BR.item == variableId) {
      setReservationItem((ReservationItem) variable);
    }
    else if (BR.viewModel == variableId) {
      setViewModel((ReservationListViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setReservationItem(@Nullable net.brisavik.android.rentacar.domain.vo.ReservationItem ReservationItem) {
    this.mReservationItem = ReservationItem;
    // The bit is set under the same monitor that executeBindings takes, so a change arriving
    // during a rebind is kept for the next one.
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.item);
    super.requestRebind();
  }

  @Override
  public void setViewModel(@Nullable ReservationListViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.viewModel);
    super.requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }


  @Override
  public void executeBindings() {
    // Copies and zeroes the flags in one locked step, then works from the local copy. For example,
    // after setViewModel alone the copy is 0x2, which passes the 0x7 test and refreshes the text.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    net.brisavik.android.rentacar.domain.vo.ReservationItem reservationItem = mReservationItem;
    String viewModelDescription = null;
    ReservationListViewModel viewModel = mViewModel;

    if ((dirtyFlags & 0x7L) != 0) {

        @Nullable
        TextProvider viewModelFormatDescription = null;
        // A null view model or a null provider leaves the description null, so the name view is
        // given null text.
        if (viewModel != null) {
          // read viewModel.formatDescription(reservationItem)
          viewModelFormatDescription = viewModel.formatDescription(reservationItem);
        }
        if (viewModelFormatDescription != null) {
          viewModelDescription = viewModelFormatDescription.resolve(getRoot().getContext());
        }
    }
    if ((dirtyFlags & 0x7L) != 0) {
      TextViewBindingAdapter.setText(this.nameView, viewModelDescription);
    }
  }
}
