/*
 * Shows a non-cancelable version notice whose layout and buttons depend on a code string taken
 * from the arguments. Code "2" with a message other than the default string uses a custom layout
 * with HTML text and an update button, and every other case uses a plain title and message with
 * OK. OK either exits the app (code "9") or opens the store listing. Codes "1" and "3" add a later
 * button, and that button marks the version as read in AppVersionInfoDao. A hosting activity that
 * implements VersionInfoDismissListener is told about the dismiss, with the completed flag, only
 * after a version has been marked read.
 */
package net.brisavik.android.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.FragmentActivity;

import net.brisavik.android.R;
import net.brisavik.android.activity.LinkTouchMovementMethod;
import net.brisavik.android.analytics.Action;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.State;
import app.database.AppVersionInfoDao;
import net.brisavik.android.ui.BetterDialogFragment;
import net.brisavik.android.util.ActivityHelper;
import net.brisavik.android.util.AlertDialogFactory;
import net.brisavik.android.util.HtmlTextUtil;

/**
 * バージョン情報通知及び、アップデート促進するダイアログ
 * アラートウィンドウ通知（タイトル＋概要）とカスタムレイアウトの２つのフォーマットに対応する
 */
public final class SdsAppVersionInfoDialogFragment extends BetterDialogFragment {

    /**
     * Read from the arguments in onCreateDialog and used by the button handlers and onResume. It
     * stays null until the dialog has been built.
     */
    private String versionUpCd;
    /**
     * Set only by recordUpdateNotice, and it gates the dismiss callback in onDismiss.
     */
    private boolean marketOpened = false;
    /**
     * Set to true in onCreateDialog, and cleared when OK opens the store.
     */
    private boolean completed = false;
    /**
     * The title and iconResId are held only in memory by the five-argument newInstance and are not
     * put in the arguments. After recreation they fall back to null and -1, so no title or icon is
     * shown.
     */
    private String title = null;
    private int iconResId = -1;

    public interface VersionInfoDismissListener {
        void onVersionInfoDismissed(boolean completed);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Activity activity = getActivity();
        final Bundle data = getArguments();
        // Without an activity or arguments, a bare dialog with the fragment's theme is returned.
        if (activity == null || data == null) {
            return new AppCompatDialog(getContext(), getTheme());
        }
        final String version = data.getString("version");
        versionUpCd = data.getString("version_up_cd");
        String message = data.getString("message");
        completed = true;
        String messageDefault = activity.getString(R.string.message_default);
        // Example: code "2" with a message equal to R.string.message_default gives false, so the
        // plain layout is used. Code "1" is plain for any message.
        boolean isCustomDialog = ("2".equals(versionUpCd) && !TextUtils.equals(message, messageDefault));

        AlertDialog.Builder builder = AlertDialogFactory.newBuilder(activity);
        if (isCustomDialog) {
            View layoutView = View.inflate(activity.getApplicationContext(), R.layout.sds_version_upgrade_dialog, null);
            ((TextView) layoutView.findViewById(R.id.title)).setText(title);
            TextView dialogMessage = (TextView) layoutView.findViewById(R.id.message);
            // The message is rendered as HTML, and the link movement method makes its links
            // respond to touches.
            dialogMessage.setText(HtmlTextUtil.fromHtml(activity, dialogMessage, message));
            dialogMessage.setMovementMethod(new LinkTouchMovementMethod());
            builder.setView(layoutView);
        } else {
            if (!TextUtils.isEmpty(title)) {
                builder.setTitle(title);
            }
            builder.setMessage(message);
        }

        if (iconResId != -1) {
            builder.setIcon(iconResId);
        }

        // The label reads update for the custom layout and OK otherwise. The handler is the same
        // in both cases.
        builder.setPositiveButton(isCustomDialog ? R.string.label_version_info_update_button : android.R.string.ok,
                (dialogInterface, which) -> onUpgradeConfirmed(version, dialogInterface, which));

        // Only codes "1" and "3" get a later button. With "2" or "9", OK is the only button.
        if ("1".equals(versionUpCd) || "3".equals(versionUpCd)) {
            builder.setNegativeButton(R.string.dialog_negative_button_title, (dialogInterface, which) -> onLaterConfirmed(version, dialogInterface, which));
        }

        // The listener returns true, which consumes the key, for every key except HOME, so BACK
        // cannot close the dialog.
        builder.setOnKeyListener((dialog, keyCode, event) -> isBlockingKey(dialog, keyCode, event));

        return builder.create();
    }

    private void onUpgradeConfirmed(String version, @NonNull final DialogInterface dialog, final int which) {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Code "3" marks the version read in AppVersionInfoDao here as well, the same as the later
        // path.
        if ("3".equals(versionUpCd)) {
            recordUpdateNotice(activity, version);
        }
        // Code "9" moves the task to the back and finishes the activity without opening the store.
        // Any other code opens the store and clears completed, and code "2" also records the tap
        // and finishes the activity.
        if ("9".equals(versionUpCd)) {
            exitApp(activity);
        } else {
            openMarket(activity);
            completed = false;
            if ("2".equals(versionUpCd)) {
                AnalyticsUtils.getInstance(activity.getApplication()).trackAction(Action.SDS_VERSION_INFO_DIALOG_FORCE_UPGRADE_TAP_OK);
                activity.finish();
            }
        }
    }

    private void onLaterConfirmed(String version, @NonNull final DialogInterface dialog, final int which) {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Marking the version read also enables the dismiss callback, and then the dialog is
        // closed.
        recordUpdateNotice(activity, version);
        dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        final Activity activity = getActivity();
        // The forced-upgrade page view is recorded on every resume while the code is "2".
        if (activity != null && "2".equals(versionUpCd)) {
            AnalyticsUtils.getInstance(activity.getApplication()).trackPageView(State.SDS_VERSION_INFO_DIALOG_FORCE_UPGRADE);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Example: code "3" with OK sets marketOpened and clears completed, so the listener
        // receives false. Code "1" with later receives true. Code "1" with OK never marks the
        // version read, so no callback runs.
        if (marketOpened && getActivity() instanceof VersionInfoDismissListener) {
            ((VersionInfoDismissListener) getActivity()).onVersionInfoDismissed(completed);
        }
    }

    public static SdsAppVersionInfoDialogFragment newInstance(String version, String version_up_cd, String message,
                                                              String title, int iconResId) {
        SdsAppVersionInfoDialogFragment fragment = new SdsAppVersionInfoDialogFragment();
        fragment.title = title;
        fragment.iconResId = iconResId;
        Bundle args = new Bundle();
        args.putString("version", version);
        args.putString("version_up_cd", version_up_cd);
        args.putString("message", message);
        fragment.setArguments(args);
        // Not cancelable, so touches outside the dialog and the back key do not close it.
        fragment.setCancelable(false);
        return fragment;
    }

    /**
     * Leaves title null and iconResId -1, so the dialog shows neither a title nor an icon.
     */
    public static SdsAppVersionInfoDialogFragment newInstance(String version, String version_up_cd, String message) {
        SdsAppVersionInfoDialogFragment fragment = new SdsAppVersionInfoDialogFragment();
        Bundle args = new Bundle();
        args.putString("version", version);
        args.putString("version_up_cd", version_up_cd);
        args.putString("message", message);
        fragment.setArguments(args);
        fragment.setCancelable(false);
        return fragment;
    }

    private void openMarket(@NonNull final Activity activity) {
        // A market URI for the store listing of this package, launched through
        // ActivityHelper.startSafely.
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=net.brisavik.android"));
        ActivityHelper.of(activity).startSafely(marketIntent);
    }

    private void exitApp(@NonNull final Activity activity) {
        // Moves the whole task to the background and then finishes this activity.
        activity.moveTaskToBack(true);
        activity.finish();
    }

    private void recordUpdateNotice(@NonNull final Context context, final String version) {
        // Stores "1" as the read flag for this version, and then sets marketOpened.
        new AppVersionInfoDao(context).updateAlreadyRead(version, "1");
        marketOpened = true;
    }

    private static boolean isBlockingKey(final DialogInterface dialog, final int keyCode,
                                         final KeyEvent event) {
        return keyCode != KeyEvent.KEYCODE_HOME;
    }
}
