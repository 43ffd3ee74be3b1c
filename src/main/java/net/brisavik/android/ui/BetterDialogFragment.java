package net.brisavik.android.ui;

import android.app.Dialog;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * DialogFragment that behaves normally everywhere, except that a retained dialog (setRetainInstance)
 * stays on screen across a configuration change: its dismiss message is cleared before the view
 * is destroyed, so the old dialog does not dismiss the retained fragment.
 */
public class BetterDialogFragment extends DialogFragment {

    @Override
    public void onDestroyView() {
        Dialog dialog = getDialog();
        if (dialog != null && getRetainInstance()) {
            dialog.setDismissMessage(null);
        }
        super.onDestroyView();
    }

    /**
     * allowStateLoss が true なら、状態の保存後でも例外にせず表示する。
     */
    public void show(FragmentManager manager, String tag, boolean allowStateLoss) {
        showInternal(manager, tag, allowStateLoss);
    }

    public void showInternal(FragmentManager manager, String tag, boolean allowStateLoss) {
        if (!allowStateLoss) {
            show(manager, tag);
            return;
        }
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }
}
