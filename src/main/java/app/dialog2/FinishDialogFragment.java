/*
 * Shows a fixed completion message with one OK button whose effect depends on the is_finish flag
 * given to newInstance. When the flag is true, OK finishes the host activity; when it is false, OK
 * only closes the dialog. Back cannot dismiss it, so OK is the only exit.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.AlertDialog;

import app.search.DialogFactory;
import app.widget.ReservationDialogFragment;

import net.brisavik.android.R;

public final class FinishDialogFragment extends ReservationDialogFragment {

    public static FinishDialogFragment newInstance(boolean isFinish) {
        final FinishDialogFragment fragment = new FinishDialogFragment();
        final Bundle args = new Bundle();
        args.putBoolean("is_finish", isFinish);
        fragment.setArguments(args);
        fragment.setCancelable(false);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = DialogFactory.createDialogBuilder(getHostActivity());
        builder.setMessage(getHostActivity().getResources().getString(R.string.completion_process_message));
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The flag is read from the arguments when the button is clicked, so it still
                // holds after the fragment is re-created.
                if (getArguments().getBoolean("is_finish")) {
                    getHostActivity().finish();
                }
                else {
                    dismiss();
                }
            }
        });

        // 検索キーを無効化
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                }
                return false;
            }
        });

        // Together with setCancelable(false) in newInstance, this keeps the Back key from closing
        // the dialog.
        builder.setCancelable(false);
        return builder.create();
    }
}
