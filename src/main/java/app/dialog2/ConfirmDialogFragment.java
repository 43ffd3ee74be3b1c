/*
 * Shows a non-cancellable confirmation that puts a person's name into a message resource and
 * reports the positive button to the host activity. newInstance stores the message resource ID and
 * both name parts in the arguments, and onCreateDialog reads them back, so the fragment must be
 * created through newInstance. The host receives onConfirmed with the same resource ID, which lets
 * one listener tell several confirmations apart.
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

/**
 * 氏名を含むメッセージの確認ダイアログ
 */
public final class ConfirmDialogFragment extends ReservationDialogFragment {

    /**
     * The values go into the arguments Bundle rather than fields because the framework keeps
     * fragment arguments when it re-creates the fragment.
     */
    public static ConfirmDialogFragment newInstance(int messageId, String sei, String mei) {
        final ConfirmDialogFragment fragment = new ConfirmDialogFragment();
        final Bundle args = new Bundle();
        args.putInt("message_id", messageId);
        args.putString("sei", sei);
        args.putString("mei", mei);
        fragment.setArguments(args);
        fragment.setCancelable(false);
        return fragment;
    }

    public interface OnConfirmListener {
        void onConfirmed(int messageId);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        final int messageId = args.getInt("message_id");

        AlertDialog.Builder builder = DialogFactory.createDialogBuilder(getHostActivity());

        // The resource string is a format pattern whose first %s receives sei and mei joined by
        // one space; for sei "A" and mei "B" the argument is "A B". A null part appears as the
        // text "null".
        builder.setMessage(String.format(getResources().getString(messageId), args.getString("sei") + " " + args.getString("mei")));
        builder.setPositiveButton("続ける", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // The host activity must implement OnConfirmListener or this cast throws; the null
                // check only covers a null host.
                OnConfirmListener listener = (OnConfirmListener) getHostActivity();
                if (listener != null) {
                    listener.onConfirmed(messageId);
                }
                dismiss();
            }
        }).setNegativeButton(R.string.reservation_dialog_cancel, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dismiss();
            }
        });
        builder.setCancelable(false);
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes the search key so it does not reach the dialog; other keys keep their
                // default handling.
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                }
                return false;
            }
        });
        return builder.create();
    }
}
