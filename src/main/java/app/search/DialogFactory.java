/*
 * Creates AlertDialog builders that all use the alert_dialog_theme style, so dialogs built through
 * it share one look; callers add content and then create or show.
 */
package app.search;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import net.brisavik.android.R;

/**
 * Activity用のダイアログを作成する
 */
public class DialogFactory {
    /**
     * AlertDialog.Builderの構築.
     * @param context Context
     * @return AlertDialog.Builder
     */
    @NonNull
    public static AlertDialog.Builder createDialogBuilder(@NonNull Context context) {
        return new AlertDialog.Builder(context,
                R.style.alert_dialog_theme);
    }
}
