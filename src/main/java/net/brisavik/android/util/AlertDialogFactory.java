package net.brisavik.android.util;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

/**
 * Builders for the app's alert dialogs, themed by the calling activity's alertDialogTheme.
 */
public final class AlertDialogFactory {

    private AlertDialogFactory() {
    }

    @NonNull
    public static AlertDialog.Builder newBuilder(@NonNull Context context) {
        return new AlertDialog.Builder(context);
    }

    @NonNull
    public static AlertDialog.Builder createBuilder(@NonNull Context context) {
        return newBuilder(context);
    }
}
