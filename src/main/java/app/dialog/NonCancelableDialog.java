/*
 * Shows a caller-supplied message with a single OK button that calls the activity's
 * Callback2.onOk, and back press or an outside tap cannot close it. The message is passed in the
 * arguments and copied into a field in onAttach, before onCreateDialog reads it.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;

import app.search.DialogFactory;
import app.widget.ReservationDialogFragment;

/**
 * キャンセルできないダイアログ.
 */
public final class NonCancelableDialog extends ReservationDialogFragment {

    public interface Callback2 {
        void onOk();
    }

    private static final String KEY_MESSAGE = "key_message";

    public String message;

    public static NonCancelableDialog newInstance(final String message) {
        final NonCancelableDialog nonCancelableDialog = new NonCancelableDialog();
        final Bundle bundle = new Bundle();
        bundle.putString(KEY_MESSAGE, message);
        nonCancelableDialog.setArguments(bundle);
        return nonCancelableDialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Read on each attach, so the message is restored after the fragment is recreated.
        message = getArguments().getString(KEY_MESSAGE);
    }

    @SuppressWarnings("ConstantConditions")
    @NonNull @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = DialogFactory.createDialogBuilder(getHostActivity())
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The cast throws ClassCastException if the activity does not implement
                        // Callback2; a null activity is skipped.
                        final Callback2 callback2 = (Callback2) getHostActivity();
                        if (callback2 != null) {
                            callback2.onOk();
                        }
                    }
                }).create();

        // The builder flag alone is not enough, because DialogFragment applies its own cancelable
        // setting to the dialog it shows, so the fragment flag is set as well.
        setCancelable(false);
        return dialog;
    }

}
