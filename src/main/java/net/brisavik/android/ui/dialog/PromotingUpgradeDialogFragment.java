/*
 * Builds an upgrade-suggestion dialog from an inflated layout, showing the "message" argument.
 * Unlike the forced upgrade dialog, it offers a cancel button, and the OK and cancel buttons go to
 * listener objects given this fragment.
 */
package net.brisavik.android.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.brisavik.android.R;
import net.brisavik.android.ui.BetterDialogFragment;
import net.brisavik.android.util.AlertDialogFactory;

public final class PromotingUpgradeDialogFragment extends BetterDialogFragment {

	// 新しくダイアログが生成されたときに呼ばれる
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// 表示する文字列
		final String message = getArguments().getString("message");

		// ダイアログ
		final View view = getActivity().getLayoutInflater().inflate(2130903170, null);
		// An empty or missing message keeps the layout's default text. A non-empty one requires a
		// TextView with android.R.id.message in the layout.
		if (message != null && (message.length() > 0)) {
			final TextView messageTextView = (TextView) view.findViewById(android.R.id.message);
			messageTextView.setText(message);
		}
		return AlertDialogFactory.createBuilder(getActivity())
				.setView(view)
				.setPositiveButton(android.R.string.ok, new PromotingUpgradeOkListener(this))
				.setNegativeButton(R.string.cancel, new PromotingUpgradeCancelListener(this))
				.create();
	}
}
