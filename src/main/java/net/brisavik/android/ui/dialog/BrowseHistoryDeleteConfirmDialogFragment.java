/*
 * Confirms deleting a selected browse-history entry and, on the positive button, passes the hotel
 * code from newInstance back to the host activity's DeleteListener. The code is kept in the
 * arguments rather than a field, so it is still available after recreation.
 */
package net.brisavik.android.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import net.brisavik.android.ui.BetterDialogFragment;
import net.brisavik.android.util.AlertDialogFactory;

/**
 * 閲覧履歴削除確認ダイアログ。
 *
 */
public final class BrowseHistoryDeleteConfirmDialogFragment extends BetterDialogFragment {

    public static BrowseHistoryDeleteConfirmDialogFragment newInstance(String hotelCode) {
        BrowseHistoryDeleteConfirmDialogFragment fragment =
          new BrowseHistoryDeleteConfirmDialogFragment();
        Bundle args = new Bundle();
        args.putString("key_hotel_code", hotelCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return AlertDialogFactory.newBuilder(getActivity())
          .setMessage("選択した履歴を削除しますか？")
          .setPositiveButton(2131820770, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialogInterface, int i) {
                  // Read from the arguments when the button is tapped; a null code given to
                  // newInstance reaches the listener as null.
                  DeleteListener listener = (DeleteListener) getActivity();
                  if (listener != null) {
                      listener.onHistoryDeleteConfirmed(getArguments().getString("key_hotel_code"));
                  }
              }
          }).setNegativeButton(2131820693, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialogInterface, int i) {
              }
          }).create();
    }

    public interface DeleteListener {

        void onHistoryDeleteConfirmed(String hotelCode);
    }
}
