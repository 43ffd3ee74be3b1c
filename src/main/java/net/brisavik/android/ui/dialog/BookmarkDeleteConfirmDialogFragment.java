/*
 * Confirms deleting the selected bookmarks with a fixed message. On the positive button, it hands
 * the hotel code given at creation back to the host activity's DeleteListener. newInstance is the
 * same as newInstanceForHotel(null), so in that case the listener receives null.
 */
package net.brisavik.android.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import net.brisavik.android.ui.BetterDialogFragment;
import net.brisavik.android.util.AlertDialogFactory;

/**
 * クリップデータ削除確認ダイアログ。
 *
 */
public final class BookmarkDeleteConfirmDialogFragment extends BetterDialogFragment {

    public static BookmarkDeleteConfirmDialogFragment newInstance() {
        return newInstanceForHotel(null);
    }

    public static BookmarkDeleteConfirmDialogFragment newInstanceForHotel(String hotelCode) {
        BookmarkDeleteConfirmDialogFragment fragment = new BookmarkDeleteConfirmDialogFragment();
        Bundle args = new Bundle();
        // Stored even when null, in which case getString returns null to onDeleteConfirmed.
        args.putString("key_hotel_code", hotelCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return AlertDialogFactory.newBuilder(getActivity())
          .setMessage("選択したクリップを削除しますか？")
          .setPositiveButton(2131820770, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialogInterface, int i) {
                  // The host activity must implement DeleteListener; the cast happens only when
                  // the button is tapped, and the code is read from the arguments at that moment.
                  DeleteListener listener = (DeleteListener) getActivity();
                  if (listener != null) {
                      listener.onDeleteConfirmed(getArguments().getString("key_hotel_code"));
                  }
              }
          }).setNegativeButton(2131820693, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialogInterface, int i) {
              }
          }).create();
    }

    public interface DeleteListener {

        void onDeleteConfirmed(String hotelCode);
    }
}
