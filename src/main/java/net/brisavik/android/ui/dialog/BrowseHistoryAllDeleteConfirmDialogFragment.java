/*
 * Confirms clearing all browse history with a fixed message. The positive button calls
 * onAllHistoryDeleted on the host activity, while the negative button closes the dialog without a
 * callback.
 */
package net.brisavik.android.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import net.brisavik.android.ui.BetterDialogFragment;
import net.brisavik.android.util.AlertDialogFactory;

public final class BrowseHistoryAllDeleteConfirmDialogFragment extends BetterDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return AlertDialogFactory.newBuilder(getActivity())
          .setMessage("履歴をすべて削除します。よろしいですか？")
          .setPositiveButton(2131820770, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialogInterface, int i) {
                  // The activity must implement AllDeleteListener for the cast; the null check
                  // only covers a fragment that is no longer attached.
                  AllDeleteListener listener = (AllDeleteListener) getActivity();
                  if (listener != null) {
                      listener.onAllHistoryDeleted();
                  }
              }
          }).setNegativeButton(2131820693, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialogInterface, int i) {
              }
          }).create();
    }

    public interface AllDeleteListener {

        void onAllHistoryDeleted();
    }
}
