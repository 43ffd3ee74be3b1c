/*
 * Shows a message alert with a single OK button. It can be built from a string resource id, from a
 * plain string, or from a title, a message and an optional OK listener. The text travels in the
 * arguments and is read back in onCreateDialog, while the listener is kept in a field. Without a
 * listener, OK only closes the dialog.
 */
package net.brisavik.android.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

import net.brisavik.android.ui.BetterDialogFragment;
import net.brisavik.android.util.AlertDialogFactory;

/**
 * 汎用アラートダイアログ
 */
public final class SimpleAlertDialogFragment extends BetterDialogFragment {

    /**
     * Kept by each instance; only the third newInstance sets it, and a dialog given one is retained
     * across configuration changes. It is not in the arguments.
     */
    private DialogInterface.OnClickListener positiveListener;

    public static SimpleAlertDialogFragment newInstance(@StringRes final int messageId) {
        SimpleAlertDialogFragment fragment = new SimpleAlertDialogFragment();
        Bundle args = new Bundle();
        // onCreateDialog checks message_id first, so a resource id takes precedence over a message
        // string.
        args.putInt("message_id", messageId);
        fragment.setArguments(args);
        return fragment;
    }

    public static SimpleAlertDialogFragment newInstance(String message) {
        SimpleAlertDialogFragment fragment = new SimpleAlertDialogFragment();
        Bundle args = new Bundle();
        args.putString("message", message);
        fragment.setArguments(args);
        return fragment;
    }

    public static SimpleAlertDialogFragment newInstance(@Nullable final String title,
                                                        @NonNull final String message,
                                                        @Nullable final DialogInterface.OnClickListener positiveListener) {
        SimpleAlertDialogFragment fragment = new SimpleAlertDialogFragment();
        Bundle args = new Bundle();
        // A null or empty title leaves the dialog untitled.
        args.putString("title", title);
        args.putString("message", message);
        fragment.setArguments(args);
        fragment.positiveListener = positiveListener;
        if (positiveListener != null) {
            fragment.setRetainInstance(true);
        }
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Relies on arguments being present. Every newInstance sets them.
        Bundle args = getArguments();
        AlertDialog.Builder builder = AlertDialogFactory.newBuilder(getActivity());
        // Example: newInstance(R.string.some_text) stores message_id, so setMessage(int) resolves
        // the resource. newInstance("Saved") stores message, so the string is shown as it is.
        if (args.containsKey("message_id")) {
            builder.setMessage(args.getInt("message_id"));
        } else {
            builder.setMessage(args.getString("message"));
        }

        final String title = args.getString("title");
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }

        // The caller's listener replaces the default handler. Either way, the AlertDialog button
        // closes the dialog after the click.
        if (positiveListener != null) {
            builder.setPositiveButton(android.R.string.ok, positiveListener);
        } else {
            builder.setPositiveButton(android.R.string.ok, (dialog, which) -> onOkClicked(dialog, which));
        }

        return builder.create();
    }

    /**
     * An empty handler, so the button's default dismissal is all that happens.
     */
    private static void onOkClicked(@NonNull final DialogInterface dialog, final int which) {
    }
}
