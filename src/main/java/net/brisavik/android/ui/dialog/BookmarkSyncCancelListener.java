/*
 * Negative button of the bookmark sync prompt.
 */
package net.brisavik.android.ui.dialog;

import android.content.DialogInterface;

/**
 * クリップした宿の同期のキャンセル：ダイアログを閉じるだけ。
 */
final class BookmarkSyncCancelListener implements DialogInterface.OnClickListener {
    final BookmarkSyncAcceptAlertDialogFragment fragment;

    BookmarkSyncCancelListener(BookmarkSyncAcceptAlertDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The allowing-state-loss variant closes the dialog without throwing even when the
        // activity has already saved its state.
        fragment.dismissAllowingStateLoss();
    }
}
