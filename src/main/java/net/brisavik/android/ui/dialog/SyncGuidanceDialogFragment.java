/*
 * Shows a non-cancelable alert with the given message and a single OK button, and passes the OK
 * press to the host activity through OkClickListener. newInstance stores the message in the
 * arguments under "key_message" and onAttach reads it back, so onCreateDialog relies on onAttach
 * having run first.
 */
package net.brisavik.android.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import net.brisavik.android.ui.BetterDialogFragment;
import net.brisavik.android.util.AlertDialogFactory;

/**
 * 同期時のガイダンスダイアログです。
 *
 */
public final class SyncGuidanceDialogFragment extends BetterDialogFragment {

    public interface OkClickListener {
        void onOkClicked();
    }

    private String message;

    /**
     * Keeping the message in the arguments lets it survive when the framework recreates the
     * fragment.
     */
    public static SyncGuidanceDialogFragment newInstance(String message) {
        final SyncGuidanceDialogFragment fragment = new SyncGuidanceDialogFragment();
        final Bundle argument = new Bundle();
        argument.putString("key_message", message);
        fragment.setArguments(argument);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        message = getArguments().getString("key_message");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog dialog = AlertDialogFactory.newBuilder(getActivity())
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new Dialog.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The host activity must implement OkClickListener, or this cast throws
                        // ClassCastException. The null check only covers a fragment that is no
                        // longer attached.
                        final OkClickListener listener = (OkClickListener)getActivity();
                        if (listener != null) {
                            listener.onOkClicked();
                        }
                    }

                })
                .create();
        // The builder's flag covers only the AlertDialog itself; this flag also stops the
        // DialogFragment from being cancelled.
        setCancelable(false);

        return dialog;
    }

}
