/*
 * Positive button of the bookmark sync prompt. It starts the sync through BookmarkSyncManager.
 */
package net.brisavik.android.ui.dialog;

import android.content.DialogInterface;

import net.brisavik.android.bookmark.BookmarkSyncManager;

/**
 * クリップした宿の同期のOK：同期を始める。
 */
final class BookmarkSyncOkListener implements DialogInterface.OnClickListener {
    final BookmarkSyncAcceptAlertDialogFragment fragment;

    BookmarkSyncOkListener(BookmarkSyncAcceptAlertDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A fragment no longer attached to an activity skips the sync.
        if (fragment.getActivity() != null) {
            // Passes the application context, not the activity, to getInstance.
            BookmarkSyncManager.getInstance(fragment.getActivity().getApplicationContext()).syncBookmarks();
        }
    }
}
