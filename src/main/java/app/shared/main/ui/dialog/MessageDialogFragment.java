package app.shared.main.ui.dialog;

import android.content.DialogInterface;

import androidx.annotation.NonNull;

import net.brisavik.android.ui.BetterDialogFragment;

/**
 * A message dialog whose host activity (a Listener) hears when it closes and whether the
 * activity should close with it.
 */
public class MessageDialogFragment extends BetterDialogFragment {

    public interface Listener {
        void onDialogClosed(boolean shouldCloseActivity);
    }

    public boolean closeActivity;

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (getActivity() instanceof Listener) {
            ((Listener) getActivity()).onDialogClosed(closeActivity);
        }
    }
}
