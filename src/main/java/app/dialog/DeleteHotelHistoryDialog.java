/*
 * Shows a confirmation prompt for removing one hotel history entry and, on confirmation, hands the
 * stored hotel code to the host activity through OnDeleteListener. The code is put in the fragment
 * arguments by newInstance and read back only when the positive button is pressed.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import app.search.DialogFactory;
import app.widget.ReservationDialogFragment;
import net.brisavik.android.R;

public final class DeleteHotelHistoryDialog extends ReservationDialogFragment
{
    public interface OnDeleteListener
    {
        void onHotelHistoryDeleted(String hotelCode);
    }

    private static final String KEY_HOTEL_CODE = "key_hotel_code";

    private void onDeleteConfirmed(DialogInterface dialogInterface, int i)
    {
        // The host activity is cast directly, so it has to implement OnDeleteListener; the null
        // check covers only a missing host.
        OnDeleteListener onDeleteListener = (OnDeleteListener) getHostActivity();
        if(onDeleteListener != null) {
            onDeleteListener.onHotelHistoryDeleted(getArguments().getString(KEY_HOTEL_CODE));
        }
    }

    public static DeleteHotelHistoryDialog newInstance(String hotelCode)
    {
        DeleteHotelHistoryDialog deleteHotelHistoryDialog = new DeleteHotelHistoryDialog();

        Bundle bundle = new Bundle();
        bundle.putString(KEY_HOTEL_CODE, hotelCode);

        deleteHotelHistoryDialog.setArguments(bundle);
        return deleteHotelHistoryDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle)
    {
        return DialogFactory
                .createDialogBuilder(getHostActivity())
                .setMessage("選択した履歴を削除しますか？")
                .setPositiveButton(R.string.hotel_history_delete_button, (dialog, i) -> {onDeleteConfirmed(dialog, i);})
                .setNegativeButton(R.string.common_cancel, (dialog, i) -> {onCancelClicked(dialog, i);})
                .create();
    }

    /**
     * Cancel does nothing beyond the alert's own dismissal when a button is pressed.
     */
    public static void onCancelClicked(DialogInterface dialog, int i) {}
}
