/*
 * Builds a two-button AlertDialog whose title and message come either from string resource ids or
 * from plain strings held in the fragment arguments. The factories lead into newInstance (resource
 * ids) or create (strings), and onCreateDialog picks the id form whenever its key is present. One
 * listener per instance receives both OK and Cancel clicks, and its which argument tells them
 * apart. Cancel and dismiss events go to a target fragment when that fragment implements the
 * matching interface.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.search.DialogFactory;
import app.widget.ReservationDialogFragment;

/**
 * A generic choice dialog with the title, the message and two buttons.
 */
public class ChoiceDialog extends ReservationDialogFragment {

    // listener for dialog button clicks; not set by the factory methods
    public static DialogInterface.OnClickListener clickListener;

    // listener for this dialog's button clicks; set by the factory methods
    private DialogInterface.OnClickListener listener;

    /**
     * Create specified choice dialog
     *
     * @param titleId      Title of the dialog
     * @param messageId    Message to display
     * @param clickListener  Listener for button clicks
     * @param useCancel    Whether the cancel button will be displayed or not
     * @return             The dialog
     */
    public static ChoiceDialog newInstance(@StringRes int titleId, @StringRes int messageId,  @Nullable DialogInterface.OnClickListener clickListener, boolean useCancel) {
        // A titleId of -1 means "no title", and createWithMessageId passes it. No title_id key is
        // then written, so onCreateDialog reads the absent "title" string, gets null and shows no
        // title.
        final ChoiceDialog dialog = new ChoiceDialog();
        final Bundle args = new Bundle();
        if (titleId != -1) {
            args.putInt("title_id", titleId);
        }
        args.putInt("message_id", messageId);
        args.putBoolean("use_cancel", useCancel);
        dialog.setArguments(args);
        // Held per instance, so each dialog uses the listener it was created with; a dialog given
        // one is retained across configuration changes, so the listener survives them.
        dialog.listener = clickListener;
        dialog.setRetainInstance(clickListener != null);
        return dialog;
    }

    public static ChoiceDialog createWithMessageId(@StringRes int messageId, @Nullable DialogInterface.OnClickListener listener) {
        // Always shows a cancel button and never a title.
        return newInstance(-1, messageId, listener, true);
    }

    public static ChoiceDialog createWithMessage(@NonNull String message, @Nullable DialogInterface.OnClickListener listener) {
        // Passes a null title and shows the cancel button.
        return createWithOptions(null, message, listener, true);
    }

    public static ChoiceDialog createWithTitle(@Nullable String title, @NonNull String message, @Nullable DialogInterface.OnClickListener listener) {
        return createWithOptions(title, message, listener, true);
    }

    public static ChoiceDialog createWithOptions(@Nullable String title, @Nullable String message, @Nullable DialogInterface.OnClickListener listener, boolean useCancel) {
        // No target fragment is set, so onCancel and onDismiss forward nothing.
        return create(title, message, listener, useCancel, null);
    }

    public static ChoiceDialog create(@Nullable String title, @Nullable String message, @Nullable DialogInterface.OnClickListener listener, boolean useCancel, @Nullable Fragment targetFragment) {
        final ChoiceDialog dialog = new ChoiceDialog();
        final Bundle args = new Bundle();
        // A null title or message is stored as it is; setTitle or setMessage with null later shows
        // no title or message.
        args.putString("title", title);
        args.putString("message", message);
        args.putBoolean("use_cancel", useCancel);
        dialog.setArguments(args);

        // Request code 0 is not read in this class; the target only receives the forwarded
        // onCancel and onDismiss calls.
        if (targetFragment != null) {
            dialog.setTargetFragment(targetFragment, 0);
        }

        dialog.listener = listener;
        // Same retention rule as newInstance: the instance is kept across configuration changes
        // only when it holds a listener.
        dialog.setRetainInstance(listener != null);
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // instanceof is false for null, so a missing target, or one that does not implement the
        // listener, is skipped without error.
        if (getTargetFragment() instanceof DialogInterface.OnCancelListener) {
            ((DialogInterface.OnCancelListener) getTargetFragment()).onCancel(dialog);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        final AlertDialog.Builder builder = DialogFactory.createDialogBuilder(getHostActivity());
        // A resource id takes priority over plain text, and only newInstance writes message_id.
        if (args.containsKey("message_id")) {
            builder.setMessage(args.getInt("message_id"));
        } else {
            builder.setMessage(args.getString("message"));
        }

        if (args.containsKey("title_id")) {
            builder.setTitle(args.getInt("title_id"));
        } else {
            builder.setTitle(args.getString("title"));
        }

        // A missing key would read as false, but every factory method writes it.
        boolean useCancel = args.getBoolean("use_cancel");
        // Both buttons share one listener, which tells them apart by which: BUTTON_POSITIVE or
        // BUTTON_NEGATIVE.
        if (listener != null) {
            builder.setPositiveButton(android.R.string.ok, listener);
            if (useCancel) {
                builder.setNegativeButton(android.R.string.cancel, listener);
            }
        } else {
            // Without a listener, the buttons do nothing beyond the AlertDialog closing itself on
            // the click.
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface v, int index) {
                }
            });

            if (useCancel) {
                builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface v, int index) {
                    }
                });
            }
        }

        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Same check as onCancel. A cancellation is followed by a dismissal, so a target that
        // implements both interfaces gets both calls.
        if (getTargetFragment() instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) getTargetFragment()).onDismiss(dialog);
        }
    }

}
