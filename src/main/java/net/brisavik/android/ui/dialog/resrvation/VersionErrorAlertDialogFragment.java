/*
 * Builds a non-cancelable alert dialog that blocks an in-app reservation and sends the user
 * elsewhere. newInstance stores a version code and a site URL in the fragment arguments, and
 * onCreateDialog reads them back. A version code of "2" hides the skip checkbox and adds an update
 * button that opens the store listing; any other value shows the checkbox. The positive button may
 * persist a skip flag, then opens the site URL and finishes the hosting activity.
 */
package net.brisavik.android.ui.dialog.resrvation;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.auth.R;
import net.brisavik.android.ui.BetterDialogFragment;
import net.brisavik.android.util.ActivityHelper;
import net.brisavik.android.util.AlertDialogFactory;
import app.search.AppSettings;

public final class VersionErrorAlertDialogFragment extends BetterDialogFragment {

    /**
     * Both values go into the argument bundle so they survive fragment recreation.
     * setCancelable(false) keeps back presses and outside touches from dismissing the dialog, so
     * the user has to pick a button.
     */
    public static VersionErrorAlertDialogFragment newInstance(String versionCode, String url) {

        VersionErrorAlertDialogFragment fragment = new VersionErrorAlertDialogFragment();

        Bundle args = new Bundle();
        args.putString("version_code", versionCode);
        args.putString("site_url", url);
        fragment.setArguments(args);
        fragment.setCancelable(false);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String versionCode = getArguments().getString("version_code");
        // The raw site URL is passed through AnalyticsUtils.buildURL once, here, and the final
        // result is captured by the positive button's listener.
        final String url = AnalyticsUtils.getInstance(getActivity().getApplication()).buildURL(getArguments().getString("site_url"));

        LayoutInflater li = getActivity().getLayoutInflater();
        View layout = li.inflate(R.layout.fragment_version_error_alert_dialog, null);

        TextView textView = (TextView) layout.findViewById(R.id.message);
        final CheckBox checkBox = (CheckBox) layout.findViewById(androidx.appcompat.R.id.checkbox);

        // TextUtils.equals is null-safe, so a missing version code falls into the else branch like
        // any value other than "2".
        if (TextUtils.equals(versionCode, "2")) {
            textView.setText("このバージョンのアプリからの予約は現在、受け付けておりません。\n" +
                    "お手数ですが、アプリを最新版にアップデートするか、Webサイトから予約を行ってください。");
            checkBox.setVisibility(View.GONE);
        } else {
            textView.setText("アプリ内での予約は現在、受け付けておりません。\n" +
                    "Webサイトから予約を行ってください。");
            checkBox.setVisibility(View.VISIBLE);
        }

        AlertDialog.Builder builder = AlertDialogFactory.createBuilder(getActivity());

        builder.setView(layout);
        builder.setPositiveButton("Webサイトで\n予約", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The flag is saved from the checkbox's final state.
                if (checkBox.isChecked()) {
                    // フラグを保存
                    AppSettings.setReserveVersionErrorSkip(getActivity(), "1");
                }
                // finish runs after the start attempt whether or not an activity was launched, so
                // the host always closes after this button.
                ActivityHelper.of(getActivity()).startSafely(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                getActivity().finish();
            }
        });

        if (TextUtils.equals(versionCode, "2")) {
            builder.setNeutralButton("アップデート", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ActivityHelper.of(getActivity()).startSafely(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getActivity().getPackageName())));
                    getActivity().finish();
                }
            });
        }

        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the search key. Every other key returns false and passes
                // through, but back still cannot dismiss the dialog because it is non-cancelable.
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    // 検索キーは通さない
                    return true;
                }

                return false;
            }
        });

        return builder.create();
    }
}
