/*
 * Forwards each click to the fragment, together with values fixed at construction. Because every
 * field is final, a row whose index or views change needs a new listener.
 */
package ui.reservation.listener;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.brisavik.android.ui.fragment.reservation.ReservationInputFragment;

/**
 * Click handler that passes the fragment, row index and views captured at construction, plus the
 * clicked view, to ReservationInputFragment.incrementChild1Count.
 */
public final class ReservationInputSecondClickListener implements View.OnClickListener {
   public final ReservationInputFragment fragment;
   public final int index;
   public final TextView textView;
   public final View plusView;
   public final ImageView plusImage;
   public final ImageView minusImage;

   /**
    * The views are stored as given and are not checked for null here.
    */
   public ReservationInputSecondClickListener(ReservationInputFragment fragment, int index, TextView textView, View plusView, ImageView plusImage, ImageView minusImage) {
      this.fragment = fragment;
      this.index = index;
      this.textView = textView;
      this.plusView = plusView;
      this.plusImage = plusImage;
      this.minusImage = minusImage;
   }

   @Override
   public final void onClick(View view) {
      // The fragment receives the row index and the four captured views first, then the clicked
      // view last.
      this.fragment.incrementChild1Count(this.index, this.textView, this.plusView, this.plusImage, this.minusImage, view);
   }
}
