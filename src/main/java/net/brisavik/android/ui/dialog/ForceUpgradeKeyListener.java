/*
 * Key listener for the force upgrade dialog.
 */
package net.brisavik.android.ui.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 強制アップデートのダイアログは戻るキーで閉じさせない。
 */
final class ForceUpgradeKeyListener implements DialogInterface.OnKeyListener {
    final ForceUpgradeDialogFragment fragment;

    ForceUpgradeKeyListener(ForceUpgradeDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true consumes the back key, both its down and up events, so the dialog never
        // handles it. Every other key returns false and keeps its default handling.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
