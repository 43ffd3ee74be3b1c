/*
 * Asks whether to leave a screen while input is unfinished: OK finishes the host activity and
 * Cancel only closes the dialog. newInstance stores the caller's request code in the arguments
 * under "request_code". onCreateDialog builds the dialog on the builder that DialogFactory makes
 * for the host activity.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import net.brisavik.android.R;

import app.search.DialogFactory;
import app.widget.ReservationDialogFragment;

/**
 * 入力途中の画面を閉じてよいかの確認ダイアログ.
 * OK で呼出元アクティビティの finish() が呼ばれ、キャンセルでは何もしない。request_code は呼出元の
 * 区別（0: 戻るキー, 1: 閉じるボタン）として引数に残す。
 */
public final class ConfirmExitDialog extends ReservationDialogFragment {

    public static ConfirmExitDialog newInstance(int requestCode) {
        final ConfirmExitDialog dialog = new ConfirmExitDialog();

        final Bundle args = new Bundle();
        args.putInt("request_code", requestCode);
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder b = DialogFactory.createDialogBuilder(getHostActivity());
        b.setMessage(R.string.confirm_exit_message);
        b.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The host is looked up again when OK is tapped, not kept from onCreateDialog; if
                // getHostActivity gives null at that moment, the tap only closes the dialog.
                final Activity activity = getHostActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        });
        // A null listener makes Cancel just dismiss the dialog, with no other effect.
        b.setNegativeButton(android.R.string.cancel, null);
        return b.create();
    }
}
