/*
 * Prompts the user to log in and calls the activity's Callback2.onLogin when the login button is
 * tapped; Cancel only closes the dialog. The message and labels are fixed, so no arguments are
 * needed.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import app.search.DialogFactory;
import app.widget.ReservationDialogFragment;
import net.brisavik.android.R;

/**
 * ログインを促すダイアログ.
 */
public final class LoginDialog extends ReservationDialogFragment {
    public interface Callback2 {
        void onLogin();
    }

    public static LoginDialog newInstance() {
        return new LoginDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return DialogFactory.createDialogBuilder(getHostActivity())
                .setMessage(R.string.sightseeing_review_login_toast)
                .setPositiveButton("ログイン", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The cast throws ClassCastException if the activity does not implement
                        // Callback2; a null activity is skipped.
                        final Callback2 callback2 = (Callback2) getHostActivity();
                        if (callback2 != null) {
                            callback2.onLogin();
                        }
                    }
                }).setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();
    }
}
