/*
 * Holds the name text view of a reservation row together with two bindable variables, the list
 * view model and the reservation item. Concrete bindings write these fields through the abstract
 * setters, and the getters return them as they stand, which may be null.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import net.brisavik.android.rentacar.domain.vo.ReservationItem;
import viewmodel2.ReservationListViewModel;

public abstract class ReservationItemBinding extends ViewDataBinding {
  @Bindable
  public ReservationListViewModel mViewModel;

  @Bindable
  public ReservationItem mReservationItem;

  public ReservationItemBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView nameView) {
    // The name view is final, so it is fixed for the binding's life.
    super(_bindingComponent, _root, _localFieldCount);
    this.nameView = nameView;
  }

  public abstract void setViewModel(@Nullable ReservationListViewModel viewModel);

  public abstract void setReservationItem(@Nullable ReservationItem reservationItem);

  @NonNull
  public final TextView nameView;

  @Nullable
  public ReservationItem getReservationItem() {
    return mReservationItem;
  }

  @Nullable
  public ReservationListViewModel getViewModel() {
    return mViewModel;
  }
}
