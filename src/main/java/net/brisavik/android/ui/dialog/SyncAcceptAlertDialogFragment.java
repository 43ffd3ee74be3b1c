/*
 * Asks the user to accept a sync, with OK and a negative button. OK calls onAccepted on the
 * hosting activity, and the negative button only closes the dialog. The message is copied from the
 * arguments in onAttach, which runs before onCreateDialog reads it.
 */
package net.brisavik.android.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import net.brisavik.android.R;
import net.brisavik.android.ui.BetterDialogFragment;
import net.brisavik.android.util.AlertDialogFactory;

/**
 * 同期の承諾を確認するアラートダイアログ
 */
public final class SyncAcceptAlertDialogFragment extends BetterDialogFragment {

    public interface SyncAcceptListener {
        public void onAccepted();
    }

    /**
     * Filled in onAttach from key_message. It is null until the fragment is attached.
     */
    private String message;

    public static SyncAcceptAlertDialogFragment newInstance(String message) {
        SyncAcceptAlertDialogFragment fragment = new SyncAcceptAlertDialogFragment();
        Bundle args = new Bundle();
        args.putString("key_message", message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Relies on the arguments that newInstance sets.
        message = getArguments().getString("key_message");
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = AlertDialogFactory.newBuilder(getActivity());
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // The cast throws if the activity does not implement SyncAcceptListener. A null
                // activity skips the callback.
                SyncAcceptListener listener = (SyncAcceptListener) getActivity();
                if (listener != null) {
                    listener.onAccepted();
                }
            }
        });
        // An empty handler, so this button only closes the dialog, through the default AlertDialog
        // behaviour.
        builder.setNegativeButton(R.string.dialog_negative_button_title, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        return builder.create();
    }
}
