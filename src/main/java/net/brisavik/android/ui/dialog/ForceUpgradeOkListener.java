/*
 * Positive button of the force upgrade dialog. It opens the store page and then finishes the host
 * activity.
 */
package net.brisavik.android.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import net.brisavik.android.util.ActivityHelper;

/**
 * 強制アップデートのOK：ストアのアプリのページを開き、画面を閉じる。
 */
final class ForceUpgradeOkListener implements DialogInterface.OnClickListener {
    final ForceUpgradeDialogFragment fragment;

    ForceUpgradeOkListener(ForceUpgradeDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Activity activity = fragment.getActivity();
        // When the fragment is detached, neither the store nor the finish happens.
        if (activity != null) {
            // The store is opened before finish(), while the activity is still alive.
            ActivityHelper.of(activity).openStore();
            activity.finish();
        }
    }
}
