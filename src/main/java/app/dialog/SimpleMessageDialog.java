package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

import app.search.DialogFactory;
import app.widget.ReservationDialogFragment;

/**
 * Simple dialog showing the message with the ok button.
 */
public class SimpleMessageDialog extends ReservationDialogFragment {

    // listener for the ok button; reset to null by the factory methods
    public static DialogInterface.OnClickListener positiveListener;

    /**
     * Create SimpleMessageDialog instance with specified message.
     *
     * @param messageId: The string id of the message
     * @return A new instance
     */
    public static SimpleMessageDialog newInstanceWithId(@StringRes int messageId) {
        final SimpleMessageDialog dialog = new SimpleMessageDialog();

        final Bundle args = new Bundle();
        args.putInt("message_id", messageId);
        dialog.setArguments(args);
        // The listener is static and shared by every instance, so each factory clears it. Assign
        // positiveListener after calling a factory method and before the dialog is created.
        positiveListener = null;
        return dialog;
    }

    /**
     * Create SimpleMessageDialog instance with specified message.
     *
     * @param message: The string to display
     * @return A new instance
     */
    public static SimpleMessageDialog newInstanceWithText(String message) {
        final SimpleMessageDialog dialog = new SimpleMessageDialog();

        final Bundle args = new Bundle();
        args.putString("message", message);
        dialog.setArguments(args);
        positiveListener = null;
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        final AlertDialog.Builder builder = DialogFactory.createDialogBuilder(getHostActivity());
        if (args != null) {
            // A message id takes precedence over a message string.
            if (args.containsKey("message_id")) {
                builder.setMessage(args.getInt("message_id"));
            } else {
                builder.setMessage(args.getString("message"));
            }
            final String titleText = args.getString("title");
            // A title comes only from a "title" argument and is skipped when it is null or empty.
            if (!TextUtils.isEmpty(titleText)) {
                builder.setTitle(titleText);
            }
        }

        // Read once when the dialog is built; changing positiveListener later does not affect a
        // dialog that already exists.
        final DialogInterface.OnClickListener listener = positiveListener;
        positiveListener = null;
        if (listener != null) {
            builder.setPositiveButton(android.R.string.ok, listener);
        } else {
            // A no-op listener is used when none is set.
            builder.setPositiveButton(android.R.string.ok, (dialog, which) -> ignoreClick(dialog, which));
        }

        return builder.create();
    }

    public static void ignoreClick(DialogInterface dialog, int which) { }

}
