/*
 * Shows a one-button notice whose text comes from a string resource; OK only closes it and nothing
 * is reported to the host.
 */
package net.brisavik.android.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import net.brisavik.android.ui.BetterDialogFragment;
import net.brisavik.android.util.AlertDialogFactory;

public final class BookmarkEndSupportDialogFragment extends BetterDialogFragment {

    /**
     * Takes no arguments, so there is nothing to restore on recreation.
     */
    public static BookmarkEndSupportDialogFragment newInstance() {
        return new BookmarkEndSupportDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return AlertDialogFactory.newBuilder(getActivity())
          .setMessage(2131820676)
          .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
              }
          }).create();
    }
}
