/*
 * Tells the user the session has timed out and finishes the host activity, either from the OK
 * button or from onCancel. It takes no arguments and cannot be cancelled with Back.
 */
package net.brisavik.android.ui.dialog.resrvation;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import net.brisavik.android.ui.BetterDialogFragment;
import net.brisavik.android.util.AlertDialogFactory;

public final class SessionTimeoutAlertDialogFragment extends BetterDialogFragment {

    public static SessionTimeoutAlertDialogFragment newInstance() {
        SessionTimeoutAlertDialogFragment dialog = new SessionTimeoutAlertDialogFragment();
        // The builder below sets the same flag; the fragment's flag is the one applied to the
        // dialog when it is shown.
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final androidx.appcompat.app.AlertDialog.Builder builder = AlertDialogFactory.newBuilder(getActivity());
        return builder.setMessage("最後に操作をされてから一定時間が経過しましたので、タイムアウトしました。\n" +
                "お手数ですが、もう一度最初からやり直してください。")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int i) {
                getActivity().finish();
            }
        }).setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface di, int keyCode, KeyEvent event) {
                // Consumes only the search key; every other key gets default handling.
                return keyCode == KeyEvent.KEYCODE_SEARCH;
            }
        }).setCancelable(false).create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        getActivity().finish();
    }
}
