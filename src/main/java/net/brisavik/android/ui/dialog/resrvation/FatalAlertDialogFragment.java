/*
 * Shows a blocking error message whose only button closes the hosting activity. The text comes
 * from a "message" argument when one is present and non-empty, otherwise a fixed system-failure
 * text is shown.
 */
package net.brisavik.android.ui.dialog.resrvation;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.appcompat.app.AlertDialog;

import net.brisavik.android.ui.BetterDialogFragment;
import net.brisavik.android.util.AlertDialogFactory;

public final class FatalAlertDialogFragment extends BetterDialogFragment {

    /**
     * No arguments are set here, so an instance made this way shows the fixed text unless
     * arguments are added afterwards.
     */
    public static FatalAlertDialogFragment newInstance() {
        FatalAlertDialogFragment fragment = new FatalAlertDialogFragment();
        fragment.setCancelable(false);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = AlertDialogFactory.createBuilder(getActivity());
        // Both a missing Bundle and an empty or null message fall back to the fixed text.
        if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString("message"))) {
            builder.setMessage(getArguments().getString("message"));
        } else {
            builder.setMessage("システム障害が発生しました。");
        }

        return builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Finishes the activity instead of only dismissing, so the user does not stay on
                // the failed screen.
                getActivity().finish();
            }
        })
                .setCancelable(false)
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    // Consumes only the search key; the dialog is not cancelable, so back does not
                    // close it either.
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                        // 検索キーを押下されてもイベントを取らない
                        return keyCode == KeyEvent.KEYCODE_SEARCH;
                    }
                })
                .create();
    }
}
