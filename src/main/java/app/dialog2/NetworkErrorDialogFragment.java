/*
 * Shows a notice that the user can no longer use the reservation service, with an HTML link to a
 * cancellation-policy page. Either OK or a cancel finishes the host activity. The message is built
 * as HTML, made clickable by HtmlLinkSpan, and placed in a padded TextView that serves as the
 * dialog body.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.widget.TextView;

import app.search.DialogFactory;
import util.DisplayUtils;
import app.search.HtmlLinkSpan;
import app.widget.ReservationDialogFragment;

import net.brisavik.android.R;

/**
 * 無連絡キャンセルダイアログ
 */
public final class NetworkErrorDialogFragment extends ReservationDialogFragment {

    public static NetworkErrorDialogFragment newInstance() {
        final NetworkErrorDialogFragment fragment = new NetworkErrorDialogFragment();
        fragment.setCancelable(false);
        return fragment;
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        getHostActivity().finish();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final TextView text = new TextView(getHostActivity());
        // The link target comes from the reservation_cancel_url string resource and is spliced
        // into the anchor's href attribute.
        text.setText(HtmlLinkSpan.linkifyWithoutView(getHostActivity(),
                "あなたは、過去に予約したのにもかかわらず、無連絡キャンセルされたか、もしくは、当サービスのご利用規約に違反されています。\nよって、" +
                "規約により今後宿予約サービスをご利用いただくことはできませんので、ご了承ください。\n無連絡キャンセルについては<a href=\"" + getString(R.string.reservation_cancel_url) + "\">こちら</a>からご確認ください。"));

        // Without LinkMovementMethod the link span would still be drawn, but tapping it would not
        // open it.
        text.setMovementMethod(LinkMovementMethod.getInstance());
        final int vertical = DisplayUtils.dpToPx(getHostActivity(), 20.0F);
        final int horizontal = DisplayUtils.dpToPx(getHostActivity(), 24.0F);
        // Padding is 24dp on the left and right and 20dp at the top, converted to pixels for the
        // current density, with none at the bottom.
        text.setPadding(horizontal, vertical, horizontal, 0);

        return DialogFactory.createDialogBuilder(getHostActivity())
                .setView(text)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getHostActivity().finish();
                    }
                })
                .setCancelable(false)
                .setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Returning true consumes the search key; every other key goes on to
                        // default handling.
                        return keyCode == KeyEvent.KEYCODE_SEARCH;
                    }
                })
                .create();
    }
}
