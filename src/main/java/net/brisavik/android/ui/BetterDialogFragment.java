package net.brisavik.android.ui;

import android.app.Dialog;

import androidx.fragment.app.DialogFragment;

/**
 * DialogFragment that behaves normally everywhere, except that a retained dialog (setRetainInstance)
 * stays on screen across a configuration change: its dismiss message is cleared before the view
 * is destroyed, so the old dialog does not dismiss the retained fragment.
 */
public class BetterDialogFragment extends DialogFragment {

    @Override
    public void onDestroyView() {
        Dialog dialog = getDialog();
        if (dialog != null && getRetainInstance()) {
            dialog.setDismissMessage(null);
        }
        super.onDestroyView();
    }
}
