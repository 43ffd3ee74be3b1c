/*
 * Shows a system-failure message and finishes the host activity when OK is pressed. The text comes
 * from a "message" argument when one is set and non-empty, otherwise from a fixed default.
 * newInstance itself sets no arguments, so the default applies unless a caller adds them.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.appcompat.app.AlertDialog;

import app.search.DialogFactory;
import app.widget.ReservationDialogFragment;

/**
 * システム障害通知メッセージのダイアログ
 */
public final class SystemErrorDialogFragment extends ReservationDialogFragment {

    public static SystemErrorDialogFragment newInstance() {
        final SystemErrorDialogFragment fragment = new SystemErrorDialogFragment();
        fragment.setCancelable(false);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Context context = getHostActivity();

        final AlertDialog.Builder builder = DialogFactory.createDialogBuilder(context);

        // A missing arguments Bundle and a null or empty message both select the default text.
        if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString("message"))) {
            builder.setMessage(getArguments().getString("message"));
        }
        else {
            builder.setMessage("システム障害が発生しました。");
        }
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                getHostActivity().finish();
            }
        });

        // The dialog cannot be cancelled and the search key is consumed, so OK, which finishes the
        // activity, is the only way out.
        builder.setCancelable(false);
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                }
                return false;
            }
        });
        return builder.create();
    }
}
