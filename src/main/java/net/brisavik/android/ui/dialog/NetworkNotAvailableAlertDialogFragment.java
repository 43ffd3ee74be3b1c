/*
 * Network error alert. One boolean argument, finish, decides whether closing the alert also
 * finishes the host activity. The OK button and a cancel through back or an outside tap both check
 * it.
 */
package net.brisavik.android.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/** Tells that the network is not available; with finish set, closing it closes the screen. */
public final class NetworkNotAvailableAlertDialogFragment extends DialogFragment {

    /**
     * Same as newInstance(false): the screen stays open.
     */
    public static NetworkNotAvailableAlertDialogFragment newInstance() {
        return newInstance(false);
    }

    /**
     * Stores finish in the arguments so it survives re-creation.
     */
    public static NetworkNotAvailableAlertDialogFragment newInstance(boolean finish) {
        NetworkNotAvailableAlertDialogFragment fragment = new NetworkNotAvailableAlertDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean("finish", finish);
        fragment.setArguments(args);
        return fragment;
    }

    /** Shows the dialog only when show is true. */
    public void show(FragmentManager manager, String tag, boolean show) {
        // A false show makes the call do nothing, so callers can pass a condition directly.
        if (show) {
            show(manager, tag);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Read once when the dialog is built and captured by the OK lambda.
        final boolean finish = getArguments().getBoolean("finish");
        return new AlertDialog.Builder(getActivity())
                .setMessage("ネットワークに接続できません。通信環境をご確認ください。")
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // With finish false, OK only closes the alert.
                    if (finish) {
                        getActivity().finish();
                    }
                })
                .create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Covers closing without OK, through back or an outside tap. The super call runs first,
        // then the activity is checked for null before finishing.
        if (getArguments().getBoolean("finish") && getActivity() != null) {
            getActivity().finish();
        }
    }
}
