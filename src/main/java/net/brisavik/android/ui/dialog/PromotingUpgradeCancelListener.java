/*
 * Negative button of the upgrade suggestion dialog.
 */
package net.brisavik.android.ui.dialog;

import android.content.DialogInterface;

/**
 * アップデートのおすすめのキャンセル：ダイアログを閉じるだけ。
 */
final class PromotingUpgradeCancelListener implements DialogInterface.OnClickListener {
    final PromotingUpgradeDialogFragment fragment;

    PromotingUpgradeCancelListener(PromotingUpgradeDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Closes without throwing even after the activity has saved its state.
        fragment.dismissAllowingStateLoss();
    }
}
