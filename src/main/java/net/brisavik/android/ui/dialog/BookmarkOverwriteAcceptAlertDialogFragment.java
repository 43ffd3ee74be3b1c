/*
 * Asks whether to overwrite bookmarks and calls onOverwriteAccepted on the host activity only when
 * OK is tapped; the negative button closes the dialog with no callback.
 */
package net.brisavik.android.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import net.brisavik.android.ui.BetterDialogFragment;
import net.brisavik.android.util.AlertDialogFactory;

public final class BookmarkOverwriteAcceptAlertDialogFragment extends BetterDialogFragment {

    public static BookmarkOverwriteAcceptAlertDialogFragment newInstance() {
        return new BookmarkOverwriteAcceptAlertDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return AlertDialogFactory.newBuilder(getActivity())
          .setMessage(2131821374)
          .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                  // The host activity must implement OverwriteListener; the cast is made when OK
                  // is tapped, and no data is passed back.
                  OverwriteListener listener = (OverwriteListener) getActivity();
                  if (listener != null) {
                      listener.onOverwriteAccepted();
                  }
              }
          })
          .setNegativeButton(2131820693, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
              }
          }).create();
    }

    public interface OverwriteListener {

        void onOverwriteAccepted();
    }
}
