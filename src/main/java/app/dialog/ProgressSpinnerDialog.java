/*
 * A ProgressDialog that always uses the progress_spinner_dialog_theme style, passed to the
 * platform constructor.
 */
package app.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import net.brisavik.android.R;

/**
 * Progress dialog with a fixed theme.
 */
public class ProgressSpinnerDialog extends ProgressDialog {
    public ProgressSpinnerDialog(Context context) {
        super(context, R.style.progress_spinner_dialog_theme);
    }
}
