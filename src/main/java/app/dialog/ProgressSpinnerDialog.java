package app.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Progress dialog with a fixed theme.
 */
public class ProgressSpinnerDialog extends ProgressDialog {
    /**
     * The theme is fixed here; callers cannot pass their own.
     */
    public ProgressSpinnerDialog(Context context) {
        super(context, 2132018145);
    }
}
