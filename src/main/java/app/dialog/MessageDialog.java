/*
 * Shows a simple alert with a message from either a string resource id or text, an optional title,
 * and one OK button. The factories store these in the fragment arguments, and onCreateDialog
 * rebuilds the alert from them each time it runs.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

import app.search.DialogFactory;
import app.widget.ReservationDialogFragment;

/**
 * The OK listener is kept by each instance, and a dialog given one is retained across
 * configuration changes. It is not in the arguments, so it is lost when the process restarts.
 */
public final class MessageDialog extends ReservationDialogFragment {
    /**
     * Shared by all instances; the two message-only factories reset it to null.
     */
    public static DialogInterface.OnClickListener positiveListener;

    private DialogInterface.OnClickListener listener;

    /**
     * Used as the OK handler when no listener is set, so the button just closes the alert.
     */
    public static void onPositiveClick(DialogInterface dialog, int which) {
    }

    /**
     * Stores only message_id, which onCreateDialog checks before the text key.
     */
    public static MessageDialog newInstanceFromResId(@StringRes int messageId) {
        final MessageDialog dialog = new MessageDialog();
        final Bundle arguments = new Bundle();
        arguments.putInt("message_id", messageId);
        dialog.setArguments(arguments);
        positiveListener = null;
        return dialog;
    }

    public static MessageDialog newInstanceFromText(String message) {
        final MessageDialog dialog = new MessageDialog();
        final Bundle arguments = new Bundle();
        arguments.putString("message", message);
        dialog.setArguments(arguments);
        positiveListener = null;
        return dialog;
    }

    /**
     * A null or empty title leaves the alert untitled, and the listener becomes the OK handler.
     */
    public static MessageDialog newInstanceWithTitle(@Nullable String title, @NonNull String message, DialogInterface.OnClickListener clickListener) {
        final MessageDialog dialog = new MessageDialog();
        final Bundle arguments = new Bundle();
        arguments.putString("title", title);
        arguments.putString("message", message);
        dialog.setArguments(arguments);
        dialog.listener = clickListener;
        if (clickListener != null) {
            dialog.setRetainInstance(true);
        }
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle arguments = getArguments();
        final AlertDialog.Builder builder = DialogFactory.createDialogBuilder(getHostActivity());
        // A resource id takes priority; otherwise the text is used.
        if (arguments.containsKey("message_id")) {
            builder.setMessage(arguments.getInt("message_id"));
        } else {
            builder.setMessage(arguments.getString("message"));
        }
        final String title = arguments.getString("title");
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        // The retained listener, when present, replaces the no-op handler for the OK button.
        if(listener != null) {
            builder.setPositiveButton(android.R.string.ok, listener);
        }else {
            builder.setPositiveButton(android.R.string.ok, MessageDialog::onPositiveClick);
        }
        return builder.create();
    }

}
