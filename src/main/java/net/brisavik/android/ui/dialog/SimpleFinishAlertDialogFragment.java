/*
 * Shows a message alert with OK and finishes the hosting activity whenever the dialog is
 * dismissed, by OK or any other way. The message comes from a string resource id or from a plain
 * string stored in the arguments.
 */
package net.brisavik.android.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import net.brisavik.android.ui.BetterDialogFragment;
import net.brisavik.android.util.AlertDialogFactory;

/**
 * 閉じる時にフィニッシュするアラートダイアログ
 */
public final class SimpleFinishAlertDialogFragment extends BetterDialogFragment {

    public static SimpleFinishAlertDialogFragment newInstance(final int messageId) {
        SimpleFinishAlertDialogFragment fragment = new SimpleFinishAlertDialogFragment();
        Bundle args = new Bundle();
        args.putInt("message_id", messageId);
        fragment.setArguments(args);
        return fragment;
    }

    public static SimpleFinishAlertDialogFragment newInstance(String message) {
        SimpleFinishAlertDialogFragment fragment = new SimpleFinishAlertDialogFragment();
        Bundle args = new Bundle();
        args.putString("message", message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        AlertDialog.Builder builder = AlertDialogFactory.newBuilder(getActivity());
        // A resource id takes precedence over a message string when the message_id key is present.
        if (args.containsKey("message_id")) {
            builder.setMessage(args.getInt("message_id"));
        } else {
            builder.setMessage(args.getString("message"));
        }
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // the activity is finished in onDismiss
            }
        });
        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The activity is finished before the base dismiss handling runs. If the fragment no
        // longer has an activity, there is nothing to finish.
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
        super.onDismiss(dialog);
    }
}
