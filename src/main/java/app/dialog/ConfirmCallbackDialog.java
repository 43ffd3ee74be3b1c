/*
 * Asks for confirmation with a fixed message and calls the activity's Callback2.onConfirm when OK
 * is tapped; Cancel only closes the dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import app.search.DialogFactory;
import app.widget.ReservationDialogFragment;
import net.brisavik.android.R;

/**
 * 確認ダイアログ.
 */
public final class ConfirmCallbackDialog extends ReservationDialogFragment {
    /**
     * The activity must implement this, because the OK handler casts getHostActivity() to it.
     */
    public interface Callback2 {
        void onConfirm();
    }

    public static ConfirmCallbackDialog newInstance() {
        return new ConfirmCallbackDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return DialogFactory.createDialogBuilder(getHostActivity())
                .setMessage(R.string.delete_watch_plan_list_message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The cast throws ClassCastException if the activity does not implement
                        // Callback2; a null activity is skipped.
                        final Callback2 callback2 = (Callback2) getHostActivity();
                        if (callback2 != null) {
                            callback2.onConfirm();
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
