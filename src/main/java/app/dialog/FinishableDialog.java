/*
 * Shows a fixed message with one OK button. When created with finish enabled, it finishes the
 * activity on OK or on cancellation. The flag lives in the arguments and finishIfRequested reads
 * it on each call, so the setting holds across recreation.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import app.search.DialogFactory;
import app.widget.ReservationDialogFragment;
import net.brisavik.android.R;

/**
 * 終了可能なダイアログ.
 * フラグメント引数に is_with_finish が true の場合、OKボタンを押された時か、キャンセル時に呼出元アクティビティの finish() が呼ばれる。
 */
public final class FinishableDialog extends ReservationDialogFragment {

    public static FinishableDialog newInstance() {
        // Finish is disabled, so OK and cancellation only close the dialog.
        return newInstanceWithFinish(false);
    }

    public static FinishableDialog newInstanceWithFinish(boolean isEndable) {
        final FinishableDialog dialog = new FinishableDialog();

        final Bundle args = new Bundle();
        args.putBoolean("is_with_finish", isEndable);
        dialog.setArguments(args);

        return dialog;
    }

    public void finishIfRequested() {
        final Bundle args = getArguments();
        // getArguments() is used without a null check; both factory methods set the arguments.
        final boolean isWithFinish = args.getBoolean("is_with_finish");
        if (isWithFinish) {
            final Activity activity = getHostActivity();
            // A detached fragment has no activity, so in that case nothing is finished.
            if (activity != null) {
                activity.finish();
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        finishIfRequested();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final AlertDialog.Builder b = DialogFactory.createDialogBuilder(getHostActivity());
        // Only OK is offered; back press or a tap outside goes through onCancel, which applies the
        // same finish rule.
        b.setMessage(R.string.sightseeing_genre_list_fragment_text_3);
        b.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finishIfRequested();
            }
        });
        return b.create();
    }

}
