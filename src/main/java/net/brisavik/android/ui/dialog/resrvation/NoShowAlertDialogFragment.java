/*
 * Tells the user they can no longer use the reservation service, with a tappable link to an
 * explanation page, and closes the hosting activity once they acknowledge. The message is HTML
 * rendered into a hand-built TextView so that its anchor can be followed, and both OK and any
 * cancellation finish the activity.
 */
package net.brisavik.android.ui.dialog.resrvation;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import net.brisavik.android.R;
import net.brisavik.android.ui.BetterDialogFragment;
import net.brisavik.android.util.AlertDialogFactory;
import net.brisavik.android.util.HtmlTextUtil;
import util.DisplayUtils;

public final class NoShowAlertDialogFragment extends BetterDialogFragment {

    public static NoShowAlertDialogFragment newInstance() {
        NoShowAlertDialogFragment fragment = new NoShowAlertDialogFragment();
        fragment.setCancelable(false);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final TextView textView = new TextView(getActivity());
        // HtmlTextUtil converts the markup, and the link target is taken from
        // R.string.url_customer_service_about_no_show.
        textView.setText(HtmlTextUtil.fromHtml(getActivity(), "あなたは、過去に予約したのにもかかわらず、無連絡キャンセルされたか、もしくは、当サービスのご利用規約に違反されています。\nよって、規約により今後宿予約サービスをご利用いただくことはできませんので、ご了承ください。\n無連絡キャンセルについては" + "<a href=\"" + getString(R.string.url_customer_service_about_no_show) + "\">こちら</a>からご確認ください。"));
        // Without LinkMovementMethod the anchor would be drawn but would not respond to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        final int verticalPadding = DisplayUtils.dpToPx(getActivity(), 20.0F);
        final int horizontalPadding = DisplayUtils.dpToPx(getActivity(), 24.0F);
        // Sets 24dp on the left and right and 20dp on top, with no bottom padding, converted to
        // pixels for the current screen.
        textView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, 0);

        AlertDialog.Builder builder = AlertDialogFactory.createBuilder(getActivity());
        return builder.setView(textView)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK ends the activity, so the user cannot go on booking from it.
                        getActivity().finish();
                    }
                })
                .setCancelable(false)
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // 検索キーを押下されてもイベントを取らない
                        return keyCode == KeyEvent.KEYCODE_SEARCH;
                    }
                })
                .create();
    }

    /**
     * Any cancellation also finishes the activity, so leaving the dialog always leaves the screen
     * too.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        getActivity().finish();
    }
}
