/*
 * Confirms deleting selected clips and, when the delete button is tapped, passes the hotel code
 * from the arguments back to the activity's Listener. newInstance stores a null code, and
 * cancelling only closes the dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import app.search.DialogFactory;
import app.widget.ReservationDialogFragment;
import net.brisavik.android.R;

/**
 * クリップ削除確認のダイアログ.
 */
public final class ConfirmClearDialog extends ReservationDialogFragment {
    public interface Listener {
        /**
         * Receives the code given to newInstanceWithHotelCode, or null when the dialog came from
         * newInstance.
         */
        void onClearConfirmed(String hotelCode);
    }

    public static ConfirmClearDialog newInstance() {
        return newInstanceWithHotelCode(null);
    }

    public static ConfirmClearDialog newInstanceWithHotelCode(String hotelCode) {
        final ConfirmClearDialog confirmDialog = new ConfirmClearDialog();
        final Bundle bundle = new Bundle();
        // Kept in the arguments rather than a field, so the code survives when the fragment is
        // recreated.
        bundle.putString("key_hotel_code", hotelCode);
        confirmDialog.setArguments(bundle);
        return confirmDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return DialogFactory.createDialogBuilder(getHostActivity())
                .setMessage("選択したクリップを削除しますか？")
                .setPositiveButton(R.string.label_delete, (dialog, which) -> onConfirmClicked(dialog, which))
                .setNegativeButton(R.string.common_cancel, (dialog, which) -> onCancelClicked(dialog, which))
                .create();
    }

    public static void onCancelClicked(final DialogInterface dialog, final int which) {
    }

    private void onConfirmClicked(final DialogInterface dialog, final int which) {
        // The cast throws ClassCastException if the activity does not implement Listener; with a
        // null activity nothing is reported.
        final Listener listener = (Listener) getHostActivity();
        if (listener != null) {
            final String hotelCode = getArguments().getString("key_hotel_code");
            listener.onClearConfirmed(hotelCode);
        }
    }
}
