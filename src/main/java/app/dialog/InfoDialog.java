/*
 * Shows a fixed informational message with an OK button that only closes it; it takes no arguments
 * and reports nothing back.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import app.search.DialogFactory;
import app.widget.ReservationDialogFragment;
import net.brisavik.android.R;

/**
 * Dialog showing a fixed message with an ok button.
 */
public final class InfoDialog extends ReservationDialogFragment {
    public static InfoDialog newInstance() {
        return new InfoDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return DialogFactory.createDialogBuilder(getHostActivity())
                .setMessage(R.string.info_dialog_message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    // The listener is empty because the AlertDialog closes itself on the click.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();
    }
}
