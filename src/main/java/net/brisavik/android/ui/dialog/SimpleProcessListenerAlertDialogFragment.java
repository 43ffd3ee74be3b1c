/*
 * Shows a non-cancelable message alert with OK and reports to the hosting activity through
 * ProcessListener. OK sets confirmed and calls onConfirm. Any dismiss that happens without OK
 * calls onCancel2 from onDismiss. The confirmed field is the only state the click handler and
 * onDismiss share.
 */
package net.brisavik.android.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import net.brisavik.android.ui.BetterDialogFragment;
import net.brisavik.android.util.AlertDialogFactory;

/**
 * キャンセル時のアクション定義用のリスナを持たせたアラートダイアログ
 */
public final class SimpleProcessListenerAlertDialogFragment extends BetterDialogFragment {

	public interface ProcessListener {
        void onConfirm();
		void onCancel2();
	}
	
    public static SimpleProcessListenerAlertDialogFragment newInstance(String message) {
        SimpleProcessListenerAlertDialogFragment fragment = new SimpleProcessListenerAlertDialogFragment();
        Bundle args = new Bundle();
        args.putString("message", message);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Set by the OK handler, which runs before the button dismisses the dialog. Otherwise it stays
     * false, including on a recreated instance.
     */
    private boolean confirmed;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        AlertDialog.Builder builder = AlertDialogFactory.newBuilder(getActivity());
        builder.setMessage(args.getString("message"));
        // The cast throws if the activity does not implement ProcessListener. A null activity
        // gives null, and then the calls are skipped.
        final ProcessListener processListener = (ProcessListener) getActivity();
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                confirmed = true;
                if (processListener != null) {
                    processListener.onConfirm();
                }
            }
        });
        // Not cancelable, so the back key and touches outside the dialog do not close it.
        builder.setCancelable(false);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (processListener != null) {
                    processListener.onCancel2();
                }
            }
        });
        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on every dismiss; onCancel2 is skipped when OK was pressed.
        final ProcessListener processListener = (ProcessListener) getActivity();
        // Example: pressing OK sets confirmed, so only onConfirm runs. A dismiss from code without
        // OK reaches here with confirmed false, and onCancel2 runs.
        if (processListener != null && !confirmed) {
            processListener.onCancel2();
        }
        super.onDismiss(dialog);
    }
}
