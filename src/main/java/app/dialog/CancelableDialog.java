/*
 * Shows an alert that offers to open the app's settings screen through
 * PermissionUtils.openSettings, taking its title and message from the fragment arguments. The
 * factory methods put the two strings in the arguments and keep an optional dismiss listener in a
 * field. onCreateDialog rebuilds the AlertDialog from them, and onDismiss forwards the close to
 * that listener. Both buttons close the fragment, and OK calls openSettings first.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import app.search.DialogFactory;
import app.search.PermissionUtils;
import app.widget.ReservationDialogFragment;
import net.brisavik.android.R;

public final class CancelableDialog extends ReservationDialogFragment {

    @Nullable
    public DialogInterface.OnDismissListener dismissListener;

    /**
     * Opens settings through PermissionUtils and then closes the fragment; the dialog and which
     * arguments are not used.
     */
    private void onOkClicked(DialogInterface dialog, int which) {
        PermissionUtils.openSettings(getHostActivity());
        dismiss();
    }

    private void onCancelClicked(DialogInterface dialog, int which) {
        dismiss();
    }

    /**
     * ダイアログ生成
     *
     * @param title   タイトル
     * @param message メッセージ
     * @return ダイアログ
     */
    public static CancelableDialog newInstance(@NonNull String title, @NonNull String message) {
        // Delegates with a null listener, so a dismissal notifies no one beyond the fragment
        // itself.
        return newInstanceWithListener(title, message, null);
    }

    /**
     * ダイアログ生成
     *
     * @param title   タイトル
     * @param message メッセージ
     * @param dismissListener ダイアログ閉じるイベントリスナ
     * @return ダイアログ
     */
    public static CancelableDialog newInstanceWithListener(@NonNull String title, @NonNull String message, @Nullable DialogInterface.OnDismissListener dismissListener) {
        CancelableDialog dialogFragment = new CancelableDialog();
        // 閉じる時の処理
        dialogFragment.dismissListener = dismissListener;
        // タイトルとメッセージをセット
        Bundle args = new Bundle();
        // Stored with putSerializable but read with getString in onCreateDialog; this works
        // because the value is a String.
        args.putSerializable("title", title);
        args.putString("message", message);
        // Back press or a tap outside closes the dialog, and either one still reaches onDismiss.
        dialogFragment.setCancelable(true);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final Context context = getHostActivity();
        // With no activity there is no context for the builder or the button labels, so the base
        // class's dialog is returned instead.
        if (context == null) {
            return super.onCreateDialog(savedInstanceState);
        }

        AlertDialog.Builder builder = DialogFactory.createDialogBuilder(getHostActivity());

        Bundle bundle = getArguments();
        if(bundle != null) {
            // A missing or empty title or message is left off the alert; for example, a title of
            // "" shows only the message.
            if(!TextUtils.isEmpty(bundle.getString("title")))
                builder.setTitle( bundle.getString("title") );
            if(!TextUtils.isEmpty(bundle.getString("message")))
                builder.setMessage( bundle.getString("message") );
        }

        builder.setPositiveButton(context.getString(R.string.common_ok), (dialog, which) -> onOkClicked(dialog, which));
        builder.setNegativeButton(context.getString(R.string.common_cancel), (dialog, which) -> onCancelClicked(dialog, which));

        Dialog dialog = builder.create();
        if (dismissListener != null) {
            dialog.setOnDismissListener(dismissListener);
        }
        return dialog;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // The fragment's own dismissal handling runs first, then the listener is told.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }
}
