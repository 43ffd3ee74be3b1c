/*
 * Shows a caller-supplied message with only an OK button and reports OK to the activity's
 * Callback2.onConfirm. The message travels in the fragment arguments. The callback is looked up
 * once when the dialog is built and again at dismissal. Whenever an activity is present, dismissal
 * calls onCancelled2, including after OK.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import app.search.DialogFactory;
import app.widget.ReservationDialogFragment;

public final class MessageDialog3 extends ReservationDialogFragment {

    public static MessageDialog3 newInstance(String message) {

        MessageDialog3 dialog = new MessageDialog3();

        Bundle args = new Bundle();
        args.putString("message", message);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        final AlertDialog.Builder builder = DialogFactory.createDialogBuilder(getHostActivity());
        builder.setMessage(args.getString("message"));
        // Captured once here, so the click handler uses the activity that was present when the
        // dialog was built, not the one present at click time.
        final Callback2 callback = (Callback2) getHostActivity();
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });
        builder.setCancelable(false);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (callback != null) {
                    callback.onCancelled2();
                }
            }
        });
        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The callback is told before super.onDismiss runs the fragment's own dismissal handling.
        Callback2 callback2 = (Callback2) getHostActivity();
        if (callback2 != null) {
            callback2.onCancelled2();
        }
        super.onDismiss(dialog);
    }

    /**
     * The activity must implement both methods; onCancelled2 is the one called on every dismissal.
     */
    public interface Callback2 {
        void onConfirm();
        void onCancelled2();
    }
}
