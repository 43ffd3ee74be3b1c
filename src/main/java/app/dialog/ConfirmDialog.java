/*
 * Shows a caller-supplied message with OK and Cancel buttons and reports OK to the activity
 * through Callback2.onConfirm2. The message travels in the arguments and is copied to a field in
 * onAttach. onCreateDialog reads that field when it builds the alert, which works because the
 * fragment lifecycle runs onAttach first.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import app.search.DialogFactory;
import app.widget.ReservationDialogFragment;
import net.brisavik.android.R;

/**
 * 確認ダイアログ.
 */
public final class ConfirmDialog extends ReservationDialogFragment {
    public interface Callback2 {
        void onConfirm2();
    }

    private static final String KEY_MESSAGE = "key_message";

    public String message;

    public static ConfirmDialog newInstance(String message) {
        final ConfirmDialog confirmDialog = new ConfirmDialog();
        final Bundle bundle = new Bundle();
        bundle.putString(KEY_MESSAGE, message);
        confirmDialog.setArguments(bundle);
        return confirmDialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Reading from the arguments on every attach also restores the message after the fragment
        // is recreated.
        message = getArguments().getString(KEY_MESSAGE);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return DialogFactory.createDialogBuilder(getHostActivity())
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The activity must implement Callback2 or this cast throws; Cancel never
                        // calls the callback.
                        final Callback2 callback2 = (Callback2) getHostActivity();
                        if (callback2 != null) {
                            callback2.onConfirm2();
                        }
                    }
                })
                .setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();
    }
}
