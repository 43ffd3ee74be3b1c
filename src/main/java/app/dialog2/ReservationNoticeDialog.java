/*
 * Shows a dialog that cannot be cancelled, saying in-app reservation is not accepted and sending
 * the user elsewhere. The reserve version argument picks the variant. With "2", the message asks
 * for an update or the Web site, the checkbox is hidden and an update button opens the store page.
 * With any other value, the checkbox is shown and only the Web button appears. Every button starts
 * an activity and then finishes the host activity. Ticking the box before pressing the Web button
 * stores the skip setting "1".
 */
package app.dialog2;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.search.AppSettings;
import app.search.DialogFactory;
import app.widget.ReservationDialogFragment;

import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.auth.R;
import net.brisavik.android.util.ActivityHelper;

/**
 * アラートダイアログクラス
 */
public final class ReservationNoticeDialog extends ReservationDialogFragment {

    /**
     * インスタンス取得
     *
     * @param reserveVersion "2": このバージョンのアプリからは予約不可
     * @param siteUrl        Webで予約ボタンが押された時に遷移するURL
     */
    public static ReservationNoticeDialog newInstance(String reserveVersion, String siteUrl) {
        ReservationNoticeDialog dialog = new ReservationNoticeDialog();
        Bundle args = new Bundle();
        // Both values go into the arguments bundle so that onCreateDialog can read them back,
        // including after the fragment is recreated.
        args.putString("version_code", reserveVersion);
        args.putString("site_url", siteUrl);
        dialog.setArguments(args);
        // Back presses and outside touches do not dismiss the dialog, so the user must leave
        // through a button, and each button closes the host activity.
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String reserveVersion = getArguments().getString("version_code");
        // The URL opened by the Web button is the stored argument after passing through buildURL,
        // not the raw value given to newInstance.
        String siteUrl = AnalyticsUtils.getInstance(getHostActivity().getApplication()).buildURL(getArguments().getString("site_url"));
        // A final local is needed so the anonymous listener below can capture the URL.
        final String SITE_URL = siteUrl;
        View layout = getHostActivity().getLayoutInflater().inflate(R.layout.reservation_notice_dialog, null);
        TextView message = (TextView) layout.findViewById(R.id.message);
        final CheckBox checkBox = (CheckBox) layout.findViewById(com.facebook.stetho.R.id.checkbox);
        // Only the exact string "2" selects the update variant; null or any other value falls to
        // the else branch.
        if (TextUtils.equals(reserveVersion, "2")) {
            message.setText("このバージョンのアプリからの予約は現在、受け付けておりません。\n" +
                    "お手数ですが、アプリを最新版にアップデートするか、Webサイトから予約を行ってください。");
            checkBox.setVisibility(View.GONE);
        } else {
            message.setText("アプリ内での予約は現在、受け付けておりません。\nWebサイトから予約を行ってください。");
            checkBox.setVisibility(View.VISIBLE);
            // The skip setting is written from the checkbox's final state when the dialog's
            // button is pressed.
        }

        androidx.appcompat.app.AlertDialog.Builder builder = DialogFactory.createDialogBuilder(getHostActivity());
        builder.setView(layout)
                .setPositiveButton("Webサイトで\n予約", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // In the "2" variant the box is hidden, but its state is still read here;
                        // an unticked box leaves the saved setting unchanged rather than clearing
                        // it.
                        if (checkBox.isChecked()) {
                            // アラートスキップ
                            AppSettings.setReserveVersionErrorSkip(getHostActivity(), "1");
                        }
                        // ActivityHelperを使用してインテントを起動する
                        ActivityHelper.of(getHostActivity()).startSafely(new Intent(Intent.ACTION_VIEW, Uri.parse(SITE_URL)));
                        // Finishing after startSafely closes the host screen whether or not the
                        // browser actually opened.
                        getHostActivity().finish();
                    }
                });
        // This repeats the test at the top, so the update button appears exactly when the checkbox
        // is hidden.
        if (TextUtils.equals(reserveVersion, "2")) {
            // アラートスキップチェックは表示しない
            builder.setNeutralButton("アップデート", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // マーケットへ遷移する
                    ActivityHelper.of(getHostActivity()).startSafely(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getHostActivity().getPackageName())));
                    getHostActivity().finish();
                }
            });
        }
        // Returning true consumes only the search key; every other key returns false and keeps its
        // normal handling.
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // 「検索」キー無効
                return keyCode == KeyEvent.KEYCODE_SEARCH;
            }
        });
        return builder.create();
    }
}
