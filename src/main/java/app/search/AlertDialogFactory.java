/*
 * Creates AlertDialog builders over a context wrapped in the platform Theme_Dialog style, so
 * dialogs use that theme.
 */
package app.search;

import android.app.AlertDialog;
import android.content.Context;
import android.view.ContextThemeWrapper;

import androidx.annotation.NonNull;

public class AlertDialogFactory {
    @Deprecated
    public static AlertDialog.Builder createDialogBuilder(@NonNull Context context) {
        return new AlertDialog.Builder(new ContextThemeWrapper(context, android.R.style.Theme_Dialog));
    }
}
