package ui.reservation.listener;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import net.brisavik.android.ui.fragment.reservation.ReservationInputFragment;

/**
 * Checked-change handler that passes the captured fragment, toggle, view, index and id, together
 * with the event's button and new state, to ReservationInputFragment.onPlanToggleChecked.
 */
public final class ReservationInputCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
   public final ReservationInputFragment fragment;
   public final ToggleButton toggleButton;
   public final View view;
   public final int index;
   public final int id;

   public ReservationInputCheckedChangeListener(ReservationInputFragment fragment, ToggleButton toggleButton, View view, int index, int id) {
      this.fragment = fragment;
      this.toggleButton = toggleButton;
      this.view = view;
      this.index = index;
      this.id = id;
   }

   @Override
   public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      this.fragment.onPlanToggleChecked(this.toggleButton, this.view, this.id, this.index, buttonView, isChecked);
   }
}
