/*
 * Asks the user to confirm deleting bookmarks and, on the positive button, notifies the host
 * activity through one of two callbacks chosen by the allDelete flag. newInstance stores the
 * message and flag in the arguments, onAttach copies them into fields, and onCreateDialog builds
 * the dialog from those fields, so the arguments must be set before attach. Dismissal is passed on
 * to the activity when it implements DialogInterface.OnDismissListener.
 */
package net.brisavik.android.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import net.brisavik.android.ui.BetterDialogFragment;
import net.brisavik.android.util.AlertDialogFactory;

/**
 * クリップ削除確認ダイアログ。
 * すべて削除か一部削除かに応じてActivityへ通知する。
 */
public final class BookmarkAllDeleteConfirmDialogFragment extends BetterDialogFragment {

    private String message;
    private boolean allDelete;

    public static BookmarkAllDeleteConfirmDialogFragment newInstance(String message, boolean allDelete) {
        BookmarkAllDeleteConfirmDialogFragment fragment = new BookmarkAllDeleteConfirmDialogFragment();
        Bundle args = new Bundle();
        args.putString("key_message", message);
        args.putBoolean("key_is_all_delete", allDelete);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Read again on every attach, so the fields are rebuilt from the arguments after
        // recreation.
        message = getArguments().getString("key_message");
        allDelete = getArguments().getBoolean("key_is_all_delete");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return AlertDialogFactory.newBuilder(getActivity())
          .setMessage(message)
          .setPositiveButton(2131820770, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialogInterface, int i) {
                  // true notifies AllDeleteListener and false notifies DeleteListener; the host
                  // activity must implement the matching interface, otherwise the cast throws.
                  if (allDelete) {
                      AllDeleteListener listener = (AllDeleteListener) getActivity();
                      if (listener != null) {
                          listener.onAllBookmarksDeleted();
                      }
                  } else {
                      DeleteListener listener = (DeleteListener) getActivity();
                      if (listener != null) {
                          listener.onBookmarksDeleted();
                      }
                  }
              }
          }).setNegativeButton(2131820693, new DialogInterface.OnClickListener() {
              // The negative button has no action of its own; the dialog simply closes.
              @Override
              public void onClick(DialogInterface dialogInterface, int i) {
              }
          }).create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Forwarded for both buttons and for cancellation, since onDismiss runs whenever the
        // dialog closes.
        if (getActivity() instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) getActivity()).onDismiss(dialog);
        }
    }

    public interface DeleteListener {

        void onBookmarksDeleted();
    }

    public interface AllDeleteListener {

        void onAllBookmarksDeleted();
    }
}
