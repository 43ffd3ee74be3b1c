package calvizo.sds.notification;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.DialogFragment;

/**
 * Alert dialog fragment built from the "title" and "message" arguments, with buttons and listeners
 * taken from the protected fields.
 */
public class SDSDialogFragment extends DialogFragment {


    public interface DialogCustomizer {
        void configure(AlertDialog dialog);
    }

    protected String positiveButtonText;

    protected String negativeButtonText;

    protected DialogInterface.OnDismissListener dismissListener;

    protected DialogInterface.OnCancelListener cancelListener;

    protected DialogInterface.OnClickListener positiveListener;

    protected DialogInterface.OnClickListener negativeListener;

    protected DialogCustomizer customizer;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Arguments must be set before the dialog is created; a missing key gives a null title or
        // message.
        String strTitle = getArguments().getString("title");
        String strMessage = getArguments().getString("message");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(strTitle);
        builder.setMessage(strMessage);

        // A button appears only when its listener is set; its text alone adds nothing.
        if (this.positiveListener != null) {
            builder.setPositiveButton(this.positiveButtonText, this.positiveListener);
        }

        if (this.negativeListener != null) {
            builder.setNegativeButton(this.negativeButtonText, this.negativeListener);
        }

        if (this.cancelListener != null) {
            builder.setOnCancelListener(this.cancelListener);
        }

        AlertDialog dialog = builder.create();


        // Runs before the key listener, and before the dismiss listener when one is set, so those
        // replace any it installs.
        if (this.customizer != null) {
            this.customizer.configure(dialog);
        }

        if (this.dismissListener != null) {
            dialog.setOnDismissListener(this.dismissListener);
        }

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            /**
             * Called when a hardware key is dispatched to a view. This allows
             * listeners to get a chance to respond before the target view. <p>
             * Key presses in software keyboards will generally NOT trigger this
             * listener, although some may elect to do so in some situations. Do
             * not rely on this to catch software key presses.
             *
             * @param dialog  The dialog the key has been dispatched to.
             * @param keyCode The code for the physical key that was pressed
             * @param event   The KeyEvent object containing full information about
             *                the event.
             * @return True if the listener has consumed the event, false otherwise.
             */
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the back key's release cancels, and only while cancelable; other events
                // fall through to default handling.
                if (SDSDialogFragment.this.isCancelable()) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            dialog.cancel();
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        // Touches outside never cancel, even when cancelable.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }


    @Override
    public void onCancel(DialogInterface dialog) {
        if (this.cancelListener != null) {
            this.cancelListener.onCancel(dialog);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (this.dismissListener != null) {
            this.dismissListener.onDismiss(dialog);
        }
    }
}
