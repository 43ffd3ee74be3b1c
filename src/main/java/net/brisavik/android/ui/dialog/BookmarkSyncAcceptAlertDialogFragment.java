/*
 * Shows a confirmation dialog that asks whether to sync saved lodgings with a web service, noting
 * that the two lists will be merged and that sync runs automatically when the user is logged in.
 * The OK and cancel buttons are handled by separate listener objects, each given this fragment.
 */
package net.brisavik.android.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;

import net.brisavik.android.R;
import net.brisavik.android.ui.BetterDialogFragment;
import net.brisavik.android.util.AlertDialogFactory;

public final class BookmarkSyncAcceptAlertDialogFragment extends BetterDialogFragment {

	// 新しいインスタンス
	public static BookmarkSyncAcceptAlertDialogFragment newInstance() {
		final BookmarkSyncAcceptAlertDialogFragment dialog = new BookmarkSyncAcceptAlertDialogFragment();
		return dialog;
	}

	// 新しくダイアログが生成されたときに呼ばれる
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// 新規ダイアログを生成
		return AlertDialogFactory.createBuilder(getActivity())
				.setMessage(
						"じゃらんnetのクリップした宿と同期します。"
						+ "※じゃらんnetとじゃらんアプリのクリップした宿が統合されます。"
						+ "またログイン状態の場合、自動的に同期が行われます。")
				.setPositiveButton(android.R.string.ok, new BookmarkSyncOkListener(this))
				.setNegativeButton(R.string.cancel, new BookmarkSyncCancelListener(this))
				.create();
	}
}
