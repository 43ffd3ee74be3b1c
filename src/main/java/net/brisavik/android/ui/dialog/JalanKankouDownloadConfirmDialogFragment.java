/*
 * Asks before viewing the link in R.string.app_link_kankou. OK builds an ACTION_VIEW intent for
 * that URL, starts it through ActivityHelper.startSafely, dismisses, and logs
 * Action.TOP_TAP_KANKOU_INSTALL_APP. Cancel only dismisses. There is no listener or argument, so
 * the caller learns nothing of the choice.
 */
package net.brisavik.android.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import net.brisavik.android.R;
import net.brisavik.android.analytics.Action;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.ui.BetterDialogFragment;
import net.brisavik.android.util.ActivityHelper;
import net.brisavik.android.util.AlertDialogFactory;

/**
 * じゃらん観光ガイドアプリダウンロード確認ダイアログ
 */
public final class JalanKankouDownloadConfirmDialogFragment extends BetterDialogFragment {

    /**
     * インスタンス生成
     */
    public static JalanKankouDownloadConfirmDialogFragment newInstance() {
        // Takes no arguments, because the message and link are fixed.
        return new JalanKankouDownloadConfirmDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        AlertDialog.Builder b = AlertDialogFactory.createBuilder(getActivity());
        b.setMessage("\u3053\u306e\u6a5f\u80fd\u3092\u3054\u5229\u7528\u3044\u305f\u3060\u304f\u306b\u306f\u3058\u3083\u3089\u3093\u89b3\u5149\u30ac\u30a4\u30c9\u30a2\u30d7\u30ea(\u7121\u6599)\u304c\u5fc5\u8981\u3067\u3059\u3002\n\nGoogle Play\u3067\u30c0\u30a6\u30f3\u30ed\u30fc\u30c9\u3057\u307e\u3059\u304b\uff1f");
        b.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // ACTION_VIEW leaves the choice of handling app to the system.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.app_link_kankou)));
                ActivityHelper.of(getActivity()).startSafely(intent);
                dismiss();
                // The tap is logged only on the OK path, after dismiss.
                AnalyticsUtils.getInstance(getActivity().getApplication()).trackPageView(Action.TOP_TAP_KANKOU_INSTALL_APP);
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Cancel closes the dialog without opening the link or logging anything.
                dismiss();
            }
        });

        return b.create();
    }
}
