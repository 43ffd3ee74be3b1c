/*
 * Shows a fixed database-migration error layout in a non-cancelable alert whose OK button
 * dismisses the dialog and finishes the hosting activity.
 */
package net.brisavik.android.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import net.brisavik.android.R;
import net.brisavik.android.ui.BetterDialogFragment;
import net.brisavik.android.util.AlertDialogFactory;

public final class DatabaseUpgradeErrorDialogFragment extends BetterDialogFragment {

    public static DatabaseUpgradeErrorDialogFragment newInstance() {
        final DatabaseUpgradeErrorDialogFragment fragment = new DatabaseUpgradeErrorDialogFragment();
        // Not cancelable, so back presses and outside taps do not close it.
        fragment.setCancelable(false);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with a null parent because the dialog built below becomes the view's container.
        final View contentView = getActivity().getLayoutInflater().inflate(R.layout.alert_db_migration_error, null);
        return AlertDialogFactory.createBuilder(getActivity())
            .setView(contentView)
            .setPositiveButton(android.R.string.ok, new Dialog.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dismiss();
                    getActivity().finish();
                }
            })
            .setOnKeyListener(new Dialog.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning true consumes every key except HOME, so keys such as BACK are
                    // handled here and never close the dialog.
                    return keyCode != KeyEvent.KEYCODE_HOME;
                }
            })
            .create();
    }
}
