/*
 * Positive button of the upgrade suggestion dialog. Unlike the force upgrade, it opens the store
 * page and leaves the activity open.
 */
package net.brisavik.android.ui.dialog;

import android.content.DialogInterface;

import net.brisavik.android.util.ActivityHelper;

/**
 * アップデートのおすすめのOK：ストアのアプリのページを開く。
 */
final class PromotingUpgradeOkListener implements DialogInterface.OnClickListener {
    final PromotingUpgradeDialogFragment fragment;

    PromotingUpgradeOkListener(PromotingUpgradeDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A detached fragment skips opening the store.
        if (fragment.getActivity() != null) {
            ActivityHelper.of(fragment.getActivity()).openStore();
        }
    }
}
