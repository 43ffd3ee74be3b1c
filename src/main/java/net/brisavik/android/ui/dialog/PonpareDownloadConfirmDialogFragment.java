/*
 * Shows a fixed-text alert that asks whether to download another app. OK opens a web address
 * through ActivityHelper.startSafely, dismisses the dialog and records a page view, while the
 * negative button only dismisses.
 */
package net.brisavik.android.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import net.brisavik.android.R;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.ui.BetterDialogFragment;
import net.brisavik.android.util.ActivityHelper;
import net.brisavik.android.util.AlertDialogFactory;

public final class PonpareDownloadConfirmDialogFragment extends BetterDialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		getArguments();
		AlertDialog.Builder builder = AlertDialogFactory.newBuilder(getActivity());
		builder.setMessage("この機能をご利用いただくにはポンパレアプリ(無料)が必要です。\n\nGoogle Playでダウンロードしますか？");
		return builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// ストアページへ遷移
				Intent donwloadIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://coupon-app.example/doc/smartphone/redirect_beta.html?vos=cppprprocap0131101002"));
				// The address is launched through the helper rather than by a direct startActivity
				// call, and then the dialog is closed.
				ActivityHelper.of(getActivity()).startSafely(donwloadIntent);
				dismiss();
				// The page view is recorded through the activity's Application after dismiss() has
				// been called.
				AnalyticsUtils.getInstance(getActivity().getApplication()).trackPageView(Page.PONPARE_DOWNLOAD);
			}})
			.setNegativeButton(R.string.dialog_negative_button_title, new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dismiss();
				}}).create();
	}
}
