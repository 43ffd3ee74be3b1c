/*
 * Shows a fixed server error message with a single OK button. Depending on a flag fixed at
 * creation, the button either finishes the host activity or only closes this dialog. Cancel is
 * turned off on both the fragment and the dialog, so Back does not close it.
 */
package net.brisavik.android.ui.dialog.resrvation;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import net.brisavik.android.ui.BetterDialogFragment;
import net.brisavik.android.util.AlertDialogFactory;

public final class ServerErrorAlertDialogFragment extends BetterDialogFragment {

    public static ServerErrorAlertDialogFragment newInstance(boolean finishActivity) {
        ServerErrorAlertDialogFragment dialog = new ServerErrorAlertDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean("is_finish", finishActivity);
        dialog.setArguments(args);
        // The fragment's cancelable flag is applied to the dialog it shows, so it must agree with
        // the builder's setting below.
        dialog.setCancelable(false);
        return dialog;
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final androidx.appcompat.app.AlertDialog.Builder builder = AlertDialogFactory.newBuilder(getActivity());
        builder.setMessage(getActivity().getResources().getString(2131821360));
        return builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int i) {
                // When true, the activity is finished and the dialog goes with it; otherwise only
                // the dialog is dismissed.
                if (getArguments().getBoolean("is_finish")) {
                    getActivity().finish();
                } else {
                    dismiss();
                }
            }
        }).setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface di, int keyCode, KeyEvent event) {
                // Returning true consumes the search key so that it does nothing while the dialog
                // is up; other keys fall through to default handling.
                return keyCode == KeyEvent.KEYCODE_SEARCH;
            }
        }).setCancelable(false).create();
    }
}
