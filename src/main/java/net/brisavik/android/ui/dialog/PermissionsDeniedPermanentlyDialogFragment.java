/*
 * Builds a cancelable alert whose title and message come from the fragment arguments, with a
 * positive button that opens the app's settings screen through PermissionSettingsHelper and then
 * dismisses, and a negative button that only dismisses. An optional dismiss listener is held in a
 * field, not in the arguments, so it exists only on the instance that newInstance created.
 * onCreateDialog attaches that listener to the AlertDialog, and onDismiss also passes it the
 * dismissed dialog.
 */
package net.brisavik.android.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import net.brisavik.android.R;
import net.brisavik.android.permission.PermissionSettingsHelper;
import net.brisavik.android.ui.BetterDialogFragment;
import net.brisavik.android.util.AlertDialogFactory;

/**
 * 許可が要求され、かつ「二度と表示しない」とpermissionがdenyされた場合に
 * 表示するダイアログ
 * ダイアログからアプリの設定画面を開くことができる
 */
public final class PermissionsDeniedPermanentlyDialogFragment extends BetterDialogFragment {

    /**
     * May be null. It is set only by the three-argument newInstance, and when it is null no extra
     * dismiss callback runs.
     */
    @Nullable
    private DialogInterface.OnDismissListener dismissListener;

    public static PermissionsDeniedPermanentlyDialogFragment newInstance(@NonNull final String title,
                                                                         @NonNull final String message) {
        // Passes a null listener, so the dialog's buttons only close it.
        return newInstance(title, message, null);
    }

    public static PermissionsDeniedPermanentlyDialogFragment newInstance(
            @NonNull final String title,
            @NonNull final String message,
            @Nullable final DialogInterface.OnDismissListener dismissListener) {
        PermissionsDeniedPermanentlyDialogFragment fragment = new PermissionsDeniedPermanentlyDialogFragment();
        fragment.dismissListener = dismissListener;
        Bundle args = new Bundle();
        // The title is stored as a Serializable, but the value is a String, so the getString calls
        // in onCreateDialog still read it back.
        args.putSerializable("title", title);
        args.putString("message", message);
        fragment.setCancelable(true);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Activity activity = getActivity();
        // Without an attached activity there is no context for the builder or the button labels,
        // so the base dialog is returned instead.
        if (activity == null) {
            return super.onCreateDialog(savedInstanceState);
        }

        AlertDialog.Builder builder = AlertDialogFactory.newBuilder(getActivity());

        Bundle arguments = getArguments();
        // A missing, null or empty title leaves the dialog untitled, and the message below follows
        // the same rule.
        if (arguments != null && !TextUtils.isEmpty(arguments.getString("title"))) {
            builder.setTitle(arguments.getString("title"));
        }

        if (arguments != null && !TextUtils.isEmpty(arguments.getString("message"))) {
            builder.setMessage(arguments.getString("message"));
        }

        // アプリ情報を開くボタン
        builder.setPositiveButton(activity.getString(R.string.PermissionsDeniedPermanentlyDialogFragment_title), (di, i) -> openAppSettings(di, i));

        // キャンセルボタン
        builder.setNegativeButton(activity.getString(R.string.dialog_negative_button_title), (di, i) -> onNegativeClick(di, i));

        // アラートダイアログを生成
        AlertDialog alertDialog = builder.create();

        if (dismissListener != null) {
            alertDialog.setOnDismissListener(dismissListener);
        }

        return alertDialog;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // The base class does its own dismiss handling first, and then the caller's listener runs
        // with the same dialog.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    private void openAppSettings(@NonNull final DialogInterface dialog, final int which) {
        // The settings screen is opened from the current activity before this dialog is closed.
        PermissionSettingsHelper.openAppSettings(getActivity());
        dismiss();
    }

    private void onNegativeClick(@NonNull final DialogInterface dialog, final int which) {
        dismiss();
    }
}
