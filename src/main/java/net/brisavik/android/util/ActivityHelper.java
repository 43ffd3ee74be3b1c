/*
 * Gathers Activity-bound helpers for sharing, navigation and the residual-room indicator, all
 * working through the Activity passed to the constructor or to of(). The static message builders
 * append formatted hotel and plan blocks to a StringBuilder the caller owns. updateResidualRooms
 * hands each layout's mark view to setResidualImage, which uses setBottomMargin and startAnimation
 * to show a per-count animation. The share and open methods build intents and launch them, and
 * startSafely shows ActivityNotFoundDialogFragment when no app can handle one. goToTop opens the
 * Flutter main screen, steers it through a MethodChannel, then finishes the current activity.
 */
package net.brisavik.android.util;

import androidx.core.app.ShareCompat;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.search.DialogFactory;
import app.search.RedirectHelper;
import app.search.AppSettings;

import net.brisavik.android.JalanApplication;
import net.brisavik.android.R;
import net.brisavik.android.activity.JalanFlutterActivity;
import net.brisavik.android.activity.SpecialListActivity;
import net.brisavik.android.activity.TonightActivity;
import net.brisavik.android.activity.WebViewActivity;
import net.brisavik.android.analytics.State;
import net.brisavik.android.ui.dialog.SimpleAlertDialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.location3.FlutterScreen;

import io.flutter.plugin.common.MethodChannel;

public final class ActivityHelper {

    /**
     * Every instance method dereferences this field, so it must hold a live Activity before any of
     * them run.
     */
    public Activity activity;

    public ActivityHelper(Activity activity) {
        this.activity = activity;
    }

    public static ActivityHelper of(Activity activity) {
        return new ActivityHelper(activity);
    }

    /**
     * Each block is a marker line with the name, then the base address followed directly by yadNo,
     * then a blank line, so several calls on one builder stay visually separated.
     */
    public static void appendYadLink(StringBuilder sb, CharSequence yadNo, CharSequence yadName) {
        sb.append("■")
                .append(yadName).append('\n')
                .append("https://www.hotels.example/yad").append(yadNo).append('\n')
                .append('\n');
    }

    /**
     * 部屋/プランの情報を追加
     */
    public static void appendPlanLink(StringBuilder sb, CharSequence yadNo, CharSequence roomTypeName, CharSequence planCd, CharSequence planName, CharSequence roomTypeCd, CharSequence uwBaseUrl) {
        // uwBaseUrl is joined to the path with no separator added, so it needs its own trailing
        // slash. The query values are appended as given, without encoding.
        sb.append("■").append(roomTypeName).append('\n')
                .append("◆").append(planName).append('\n')
                .append(uwBaseUrl).append("uw/uwp3200/uww3201init.do")
                .append("?yadNo=").append(yadNo)
                .append("&planCd=").append(planCd)
                .append("&roomTypeCd=").append(roomTypeCd)
                .append('\n')
                .append('\n');
    }

    /**
     * The null check lets callers pass a background that is not set, as setResidualImage can when
     * no drawable matched.
     */
    public static void startAnimation(AnimationDrawable animation) {
        if (null != animation) {
            animation.start();
        }
    }

    /**
     * 宿名と宿No・プラン名のメッセージをメーラー文字列に追加します
     *
     * @param shouldAppendYandName 宿名を書式付きにする場合はtrue
     * @param shouldAppendOnlyYadName 共通メッセージの書式を使う場合はtrue
     * @param sb メールメッセージを格納しているStringBuilder
     * @param yadNo 宿No
     * @param yadName 宿名
     * @param planNam プラン名
     */
    public void appendMessage(boolean shouldAppendYandName, boolean shouldAppendOnlyYadName,
            StringBuilder sb, CharSequence yadNo, String yadName, CharSequence planNam) {
        // The two flags are independent. The first wraps the raw name in the
        // reserve_message_yadno_name format. The second only chooses which format string is filled
        // with yadNo and planNam.
        if (shouldAppendYandName) {
            yadName = activity.getString(R.string.reserve_message_yadno_name, yadName);
        }
        if (shouldAppendOnlyYadName) {
            sb.append(yadName).append('\n')
                    .append(activity.getString(R.string.common_message_yadno, yadNo, planNam)).append('\n')
                    .append('\n');
        } else {
            sb.append(yadName).append('\n')
                    .append(activity.getString(R.string.simple_message_yadno, yadNo, planNam)).append('\n')
                    .append('\n');
        }
    }

    /**
     * 残室数テキストと残室数マークを更新します
     *
     * @param residualRooms 残室数
     * @param layouts 残室数マーク画像をセットするLayout群
     * @return 残室数テキスト
     */
    public SpannableStringBuilder updateResidualRooms(int residualRooms, LinearLayout[] layouts) {
        // Only a count of exactly 10 produces text; for every other count the returned builder is
        // empty and only the mark images change.
        SpannableStringBuilder sBuilder = new SpannableStringBuilder();

        // 残室ラベル表示
        String residualRoomsStr = String.valueOf(residualRooms);

        // The string comparison is equivalent to residualRooms == 10. The span then covers just
        // the two leading digits (startIndex 0, endIndex 2), leaving the unit and "free" suffix at
        // the default size.
        if ("10".equals(residualRoomsStr)) {
            // 残室数が10室の場合
            // 残室数に無料をつけて表示
            int startIndex = sBuilder.length();
            int endIndex = startIndex + residualRoomsStr.length();
            sBuilder.append(residualRoomsStr).append(activity.getString(R.string.room_unit)).append(activity.getString(R.string.free));
            int size = activity.getResources().getDimensionPixelSize(R.dimen.text_size_small);
            sBuilder.setSpan(new AbsoluteSizeSpan(size), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 画像アニメーション非表示
            for (LinearLayout layout : layouts) {
                if (null != layout) {
                    // The lookup result is used without a check, so each non-null layout must
                    // contain a residual_room_mark view.
                    layout.findViewById(R.id.residual_room_mark).setVisibility(View.GONE);
                }
            }
        } else {
            for (LinearLayout layout : layouts) {
                if (null != layout) {
                    // 画像をセット
                    ImageView imageView = layout.findViewById(R.id.residual_room_mark);
                    setResidualImage(imageView, residualRooms, residualRoomsStr);
                }
            }
        }
        return sBuilder;
    }

    public final void setResidualImage(ImageView imageView, int residualRooms, String residualRoomsStr) {
        // Clearing the foreground image leaves only the background drawable set below visible.
        imageView.setImageDrawable(null);

        // Counts from 4 to 9 share one static "few left" drawable centered vertically. Every other
        // count, including 10 if this is called directly, looks up a drawable named after the
        // count.
        if (4 <= residualRooms && residualRooms <= 9) {
            imageView.setBackgroundResource(R.drawable.residual_rest_few);
            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lParams.gravity = Gravity.CENTER_VERTICAL;
            imageView.setLayoutParams(lParams);
        } else {
            String drawableName = "anim_list_residual_room_" + residualRoomsStr;
            // getIdentifier returns 0 when no drawable has that name. setBackgroundResource(0)
            // then removes the background, getBackground yields null, and startAnimation skips it.
            int drawableId = activity.getResources().getIdentifier(drawableName, "drawable", activity.getPackageName());
            imageView.setBackgroundResource(drawableId);

            // マージンセット
            setBottomMargin(imageView, 3);

            // アニメーション開始
            final AnimationDrawable animation = (AnimationDrawable) imageView.getBackground();
            // The start is posted to the view's message queue instead of being called inline, so
            // it runs after the current UI work completes.
            imageView.post(() -> startAnimation(animation));
        }
        imageView.setVisibility(View.VISIBLE);
    }

    /**
     * マージン（下）にセットする。単位はDP
     */
    public final void setBottomMargin(View view, int bottomMarginToDp) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mParams = (ViewGroup.MarginLayoutParams) params;
            // Converts dp to pixels with rounding to nearest. For example, 3 dp at density 2.0
            // gives (int)(6 + 0.5) = 6, and at density 1.5 gives (int)(4.5 + 0.5) = 5. Views whose
            // params are not margin params are left unchanged.
            int pixel=(int) (bottomMarginToDp * activity.getResources().getDisplayMetrics().density + 0.5f);
            mParams.setMargins(mParams.leftMargin, mParams.topMargin, mParams.rightMargin, pixel);
        }
    }

    public void openStore() {
        // Strips build-variant suffixes anywhere in the name so every variant opens one store
        // entry; for example, "a.b.dpdebug" becomes "a.b".
        String packageName = activity.getPackageName()
                .replace(".debug", "").replace(".dpdebug", "").replace(".dp", "");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        startSafely(intent);
    }

    /**
     * TOP画面へ画面遷移する
     */
    public void goToTop() {
        JalanApplication jalanApplication = (JalanApplication) activity.getApplication();
        activity.startActivity(JalanFlutterActivity.createIntent(jalanApplication, FlutterScreen.main));
        // The Flutter activity is started before this lookup. If no channel is registered for the
        // main screen, the method returns without sending goToPage and without finishing this
        // activity.
        MethodChannel flutterChannel = ((JalanApplication) activity.getApplicationContext()).flutterEngines.get(FlutterScreen.main);
        if (null == flutterChannel) {
            return;
        }

        Map<String, Object> params = new HashMap<String, Object>() {{
            this.put("name", "/top");
        }};
        flutterChannel.invokeMethod("goToPage", params);
        // finish runs only after the navigation call has been sent, and is skipped when the
        // activity is already finishing.
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * SpecialListActivityに画面遷移する
     */
    public void openSpecialList() {
        activity.startActivity(new Intent(activity, SpecialListActivity.class));
    }

    /**
     * TonightActivityに画面遷移する
     */
    public void openTonight() {
        activity.startActivity(new Intent(activity, TonightActivity.class));
    }

    public boolean isLineInstalled() {
        // The settings flag is checked first, so when it is off the method returns false without
        // querying installed packages.
        if (!AppSettings.isLineAvailable(activity.getApplicationContext())) {
            return false;
        }

        return isPackageInstalled(activity.getString(R.string.app_package_line));
    }

    /**
     * Emailが送信できるかどうか
     *
     * @return 送信できる場合はtrue
     */
    public boolean canSendMail() {
        // 送信用Intentの作成
        Intent intent = new Intent(Intent.ACTION_SENDTO).setData(Uri.parse("mailto:"));
        // Email送信アプリの存在確認
        PackageManager pm = activity.getPackageManager();
        // MATCH_DEFAULT_ONLY limits the check to activities that accept the default category,
        // which are the ones an implicit startActivity can reach.
        List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    public final boolean isPackageInstalled(String appPackageName) {
        // Uses an exact, case-sensitive comparison against each installed package name, and
        // returns false when none matches.
        List<ApplicationInfo> installedApplications = activity.getPackageManager().getInstalledApplications(0);
        for (ApplicationInfo appInfo : installedApplications) {
            if (appInfo.packageName.equals(appPackageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null subject is skipped, and null text throws IllegalArgumentException before anything
     * launches. When no app can take the chooser intent, the exception is swallowed with no
     * dialog, unlike startSafely.
     */
    public void sendEmail(String uriString, CharSequence text) {
        ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from(activity);
        builder.setChooserTitle(activity.getString(R.string.simple_reservation_mailer_text));
        builder.setType("text/plain");
        // subjectがnullの場合はsubjectにはnullに設定しない
        if (uriString != null) {
            builder.setSubject(uriString);
        }
        if (text == null) {
            throw new IllegalArgumentException("body text must not be null");
        }
        builder.setText(text);
        try {
            activity.startActivity(builder.createChooserIntent());
        } catch (ActivityNotFoundException e) {
            // does nothing.
        }
    }

    public void shareLine(String message) {
        String encoded = Uri.encode(message);
        startSafely(new Intent(Intent.ACTION_VIEW, Uri.parse("line://msg/text/" + encoded)));
    }

    public void shareMail(String uriString, String message) {
        // Mode : ACTION_SENDTO
        Intent intent = new Intent(Intent.ACTION_SENDTO);

        if (uriString != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, uriString);
        }
        intent.putExtra(Intent.EXTRA_TEXT, message);
        // ACTION_SENDTO with "mailto:" data limits targets to mail apps. The chooser is created
        // with a null title.
        intent.setData(Uri.parse("mailto:"));
        startSafely(Intent.createChooser(intent, null));
    }

    public void shareYadText(String yadName, String yadNo, String planName, String url) {
        // Goes through sendEmail, so a missing target is silently ignored rather than reported in
        // a dialog. The body repeats the appendYadLink layout and adds the plan name and url.
        this.sendEmail(activity.getString(R.string.email_title_yadText),
                "■" + yadName + "\nhttps://www.hotels.example/yad" + yadNo + "\n\n" + planName + "\n" + url + "\n\n");
    }

    /** Shows the message in a plain alert dialog, unless the activity is going away. */
    public void showMessageDialog(String message) {
        // The support fragment manager needs a FragmentActivity, so any other activity type gets
        // no dialog.
        if (activity instanceof FragmentActivity && !activity.isFinishing()) {
            SimpleAlertDialogFragment.newInstance(message)
                    .show(((FragmentActivity) activity).getSupportFragmentManager(), null, true);
        }
    }

    public void startSafely(Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Uses the platform fragment manager because ActivityNotFoundDialogFragment extends
            // android.app.DialogFragment, not the support class.
            new ActivityNotFoundDialogFragment().show(activity.getFragmentManager(), null);
        }
    }

    public void openWebView(State state, String path) {
        // The parameter string is concatenated directly onto path, with no separator or encoding
        // added.
        String url = path + activity.getString(R.string.webview_web_param);
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("url", url).putExtra("limit_urls", RedirectHelper.loadSecondaryRedirectPatterns(activity)).putExtra("state", state);
        activity.startActivity(intent);
    }

    /**
     * Must stay a public static class with a no-argument constructor so the framework can recreate
     * it, for example after a configuration change.
     */
    public static class ActivityNotFoundDialogFragment extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = DialogFactory.createDialogBuilder(getActivity());
            builder.setTitle("ブラウザで開く");
            builder.setMessage("この操作を実行できるアプリはありません。")
                    .setPositiveButton("閉じる", (dialog, which) -> dismissDialog(dialog, which));
            return builder.create();
        }

        /**
         * The dialog and which arguments are unused. The fragment dismisses itself, which also
         * removes it from the fragment manager.
         */
        private void dismissDialog(DialogInterface dialog, int which) {
            this.dismiss();
        }
    }

}
