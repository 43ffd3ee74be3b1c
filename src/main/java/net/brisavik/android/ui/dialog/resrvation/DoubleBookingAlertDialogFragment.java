/*
 * Warns the user with a message that includes their name and lets them continue or cancel.
 * newInstance puts a message resource ID and the last and first names into the arguments and makes
 * the fragment non-cancelable; onCreateDialog formats the message and wires the buttons.
 * Continuing reports the message ID to the hosting activity through OnContinueListener, so one
 * activity can tell apart warnings built from different messages.
 */
package net.brisavik.android.ui.dialog.resrvation;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.AlertDialog;

import net.brisavik.android.R;
import net.brisavik.android.ui.BetterDialogFragment;
import net.brisavik.android.util.AlertDialogFactory;

public final class DoubleBookingAlertDialogFragment extends BetterDialogFragment {

    public static DoubleBookingAlertDialogFragment newInstance(final int messageId, final String lastName, final String firstName) {
        DoubleBookingAlertDialogFragment fragment = new DoubleBookingAlertDialogFragment();

        Bundle args = new Bundle();
        args.putInt("message_id", messageId);
        args.putString("sei", lastName);
        args.putString("mei", firstName);
        fragment.setArguments(args);

        fragment.setCancelable(false);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        final int messageId = args.getInt("message_id");

        AlertDialog.Builder builder = AlertDialogFactory.createBuilder(getActivity());
        // The message resource is used as a format string with one argument: the last name and the
        // first name, in that order, joined by a single space.
        builder.setMessage(String.format(getResources().getString(messageId), args.getString("sei") + " " + args.getString("mei")));
        return builder.setPositiveButton("続ける", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The hosting activity must implement OnContinueListener or the cast throws;
                // getActivity() returns null once the fragment is detached, hence the check.
                final OnContinueListener listener = (OnContinueListener) getActivity();
                if (listener != null) {
                    listener.onContinue(messageId);
                }

                dismiss();
            }
        })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel only closes the dialog; the activity gets no callback.
                        dismiss();
                    }
                })
                .setCancelable(false)
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    // Returning true for the search key consumes it, and every other key gets
                    // default handling; back does not close the dialog because it is not
                    // cancelable.
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // 検索キーを押下されてもイベントを取らない
                        return keyCode == KeyEvent.KEYCODE_SEARCH;
                    }
                })
                .create();
    }

    public interface OnContinueListener {
        void onContinue(int messageId);
    }
}
