/*
 * Asks the user to confirm a deletion with a caller-supplied message and tells the activity which
 * kind of deletion was confirmed. The factory stores the message and an all-delete flag in the
 * arguments, and onAttach copies both into fields that onCreateDialog and the delete handler read.
 * On delete, the flag selects DeleteAllListener.onDeleteAll or DeleteListener.onDelete. Every
 * dismissal also goes to the activity if it implements OnDismissListener.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import app.search.DialogFactory;
import app.widget.ReservationDialogFragment;
import net.brisavik.android.R;

/**
 * 削除確認ダイアログ.
 * 削除の通知は呼出元アクティビティのリスナに送られる。
 */
public final class DeleteConfirmDialog extends ReservationDialogFragment {

    public interface DeleteListener {
        void onDelete();
    }

    public interface DeleteAllListener {
        void onDeleteAll();
    }

    private static final String KEY_MESSAGE = "key_message";
    private static final String KEY_IS_ALL_DELETE = "key_is_all_delete";

    public String message;
    /**
     * true sends the delete button to DeleteAllListener, false to DeleteListener.
     */
    public boolean deleteAll;

    public static DeleteConfirmDialog newInstance(final @NonNull String message, final boolean isAllDelete) {
        final DeleteConfirmDialog deleteConfirmDialog = new DeleteConfirmDialog();
        final Bundle bundle = new Bundle();
        bundle.putString(KEY_MESSAGE, message);
        bundle.putBoolean(KEY_IS_ALL_DELETE, isAllDelete);
        deleteConfirmDialog.setArguments(bundle);

        return deleteConfirmDialog;
    }

    @Override
    @CallSuper
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Read from the arguments on each attach, so both values come back after the fragment is
        // recreated.
        message = getArguments().getString(KEY_MESSAGE);
        deleteAll = getArguments().getBoolean(KEY_IS_ALL_DELETE);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return DialogFactory.createDialogBuilder(getHostActivity())
                .setMessage(message)
                .setPositiveButton(R.string.label_delete, (dialog, which) -> onDeleteClicked(dialog, which))
                .setNegativeButton(R.string.common_cancel, (dialog, which) -> onCancelClicked(dialog, which))
                .create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // A dismissal follows a tap on either button and any cancellation, so the activity hears
        // of every close, not just deletions.
        if (getHostActivity() instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) getHostActivity()).onDismiss(dialog);
        }
    }

    public static void onCancelClicked(final DialogInterface dialog, final int which) {
    }

    private void onDeleteClicked(final DialogInterface dialog, final int which) {
        // For example, newInstance(msg, true) takes this branch and casts to DeleteAllListener.
        // The activity only needs the interface for the mode it uses, because the other cast never
        // runs.
        if (deleteAll) {
            final DeleteAllListener listener = (DeleteAllListener) getHostActivity();
            if (listener != null) {
                listener.onDeleteAll();
            }
        } else {
            final DeleteListener listener = (DeleteListener) getHostActivity();
            if (listener != null) {
                listener.onDelete();
            }
        }
    }
}
