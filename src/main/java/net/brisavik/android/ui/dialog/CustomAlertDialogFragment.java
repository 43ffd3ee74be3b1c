/*
 * Builds a non-cancelable alert with a single OK button from the fragment arguments and reports
 * back through a CustomAlertDialogListener, passing the tag string stored in the arguments.
 * newInstance creates the argument bundle, and setTag and setListener chain onto it.
 * onCreateDialog reads the bundle, and the OK handler sets the confirmed flag that onDismiss
 * checks before calling onDismissed. The listener comes from setListener or from an attaching
 * context that implements the interface, and is cleared on detach.
 */
package net.brisavik.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import net.brisavik.android.ui.BetterDialogFragment;
import net.brisavik.android.util.AlertDialogFactory;

public final class CustomAlertDialogFragment extends BetterDialogFragment {
    private CustomAlertDialogListener listener;
    /**
     * Set only by the OK button; onDismiss reports onDismissed only when this is true.
     */
    private boolean confirmed = false;

    public interface CustomAlertDialogListener {
        default void onDismissed(final @Nullable String tag) {
        }

        default void onConfirm(final @Nullable String tag) {
        }
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // A context that implements the listener replaces any listener given earlier through
        // setListener.
        if (context instanceof CustomAlertDialogListener) {
            listener = (CustomAlertDialogListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the listener whichever way it was set, so callbacks after detach go nowhere.
        this.listener = null;
    }

    @Override
    public @NonNull Dialog onCreateDialog(final Bundle savedInstanceState) {
        final FragmentActivity activity = getActivity();
        final Bundle args = getArguments();
        // Without an activity or arguments there is nothing to build from, so the base dialog is
        // returned.
        if (activity == null || args == null) {
            return super.onCreateDialog(savedInstanceState);
        }

        final androidx.appcompat.app.AlertDialog.Builder builder = AlertDialogFactory.createBuilder(activity);
        // A resource id takes precedence over a plain string, and a null or empty string leaves
        // the message unset; the title below follows the same rule.
        if (args.containsKey("message_id")) {
            builder.setMessage(args.getInt("message_id"));
        } else {
            final String message = args.getString("message");
            if (!TextUtils.isEmpty(message)) {
                builder.setMessage(message);
            }
        }
        if (args.containsKey("title_id")) {
            builder.setTitle(args.getInt("title_id"));
        } else {
            final String title = args.getString("title");
            if (!TextUtils.isEmpty(title)) {
                builder.setTitle(title);
            }
        }
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                if (listener != null) {
                    // The tag is null when setTag was never called.
                    listener.onConfirm(args.getString("tag"));
                }
                confirmed = true;
            }
        })
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
                        return false;
                    }
                });
        return builder.create();
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
        final Bundle args = getArguments();
        // A dismissal that happens without OK being pressed, such as a programmatic dismiss, is
        // not reported to the listener.
        if (!confirmed || args == null || listener == null) {
            return;
        }
        listener.onDismissed(args.getString("tag"));
    }

    public static @NonNull CustomAlertDialogFragment newInstance(final @Nullable String title, final @Nullable String message) {
        final CustomAlertDialogFragment fragment = new CustomAlertDialogFragment();
        final Bundle args = new Bundle();

        if (!TextUtils.isEmpty(title)) {
            args.putString("title", title);
        }
        if (!TextUtils.isEmpty(message)) {
            args.putString("message", message);
        }
        // Back presses and outside touches do not close the dialog, so the OK button is the way
        // the user leaves it.
        fragment.setCancelable(false);
        fragment.setArguments(args);
        return fragment;
    }

    public @NonNull CustomAlertDialogFragment setTag(final @Nullable String tag) {
        // Arguments exist after newInstance; on an instance without them the tag is dropped and
        // nothing is stored.
        final Bundle args = getArguments();
        if (args != null) {
            args.putString("tag", tag);
            setArguments(args);
        }
        return this;
    }

    public @NonNull CustomAlertDialogFragment setListener(final @Nullable CustomAlertDialogListener listener) {
        this.listener = listener;
        return this;
    }
}
