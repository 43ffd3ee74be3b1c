package app.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import net.brisavik.android.R;

/**
 * Tells that the app's database could not be opened for writing (for example when the device's
 * storage is full), so the app cannot be used as it is. OK only closes the dialog.
 */
public class DatabaseErrorDialog extends DialogFragment {

    public static DatabaseErrorDialog newInstance() {
        return new DatabaseErrorDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.database_error_title)
                .setMessage(R.string.database_error_message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
