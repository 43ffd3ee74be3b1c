/*
 * Shows the about screen: it puts the activity title in the action bar, adds the app version to
 * the version label, writes a fixed description into a text view, and sends button taps through
 * one click handler. Of the buttons it registers, four open a page or screen through
 * ActivityHelper.startSafely, and back finishes the activity. onCreate must run before onResume,
 * because onResume uses the action bar field that onCreate fills. Each resume also records an
 * analytics page view.
 */
package net.brisavik.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

import app.net.NetworkUtils;

import net.brisavik.android.R;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.State;
import net.brisavik.android.ui.JalanActionBar;
import net.brisavik.android.util.ActivityHelper;

/**
 * Registers itself as the listener for its buttons, so the single onClick below tells taps apart
 * by view id.
 */
public final class AboutActivity extends AbstractFragmentActivity implements View.OnClickListener {

    public TextView aboutText;
    /**
     * Set in onCreate and read again in onResume to take focus, so it is null until onCreate has
     * run.
     */
    public JalanActionBar actionBar;

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view's id; ids not listed reach default and do nothing.
        switch(v.getId()) {
        case R.id.btn_debugsettings:
            startActivity(new Intent(this, DebugSettingsActivity.class));
            break;
        case R.id.btn_othersettings:
            // The URL comes from a string resource and opens as a VIEW intent, so the link target
            // can change without touching this code.
            ActivityHelper.of(this).startSafely(
                    new Intent(Intent.ACTION_VIEW,
                               Uri.parse(getString(R.string.url_other_settings))));
            break;

        case R.id.btn_inquiry:
            ActivityHelper.of(this).startSafely(
                    new Intent(Intent.ACTION_VIEW,
                               Uri.parse(getString(R.string.url_inquiry))));
            break;
        case R.id.btn_jalanuser:
            ActivityHelper.of(this).startSafely(
                    new Intent(Intent.ACTION_VIEW,
                               Uri.parse(getString(R.string.url_jalanuser))));
            break;
        case R.id.btn_license:
            ActivityHelper.of(this).startSafely(new Intent(this, LicensesActivity.class));
            break;
        case R.id.btn_back:
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        actionBar = ((JalanActionBar) findViewById(R.id.action_bar));
        actionBar.setTitle(getTitle());

        TextView versionLabel = (TextView) findViewById(R.id.lbl_version);
        // Appends rather than replaces: the label's layout text stays as a prefix and the version
        // text from NetworkUtils follows it.
        versionLabel.setText(versionLabel.getText() + NetworkUtils.getVersionText(getApplicationContext()));

        ((MaterialButton) findViewById(R.id.btn_othersettings)).setOnClickListener(this);
        findViewById(R.id.btn_jalanuser).setOnClickListener(this);
        findViewById(R.id.btn_inquiry).setOnClickListener(this);
        findViewById(R.id.btn_license).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);

        aboutText = (TextView) findViewById(R.id.tv_aboutText);

        // The description is a literal assembled in code, so edits to it happen here and not in a
        // resource file.
        aboutText.setText(
                "\n" +
                "■じゃらんnetのAndroidアプリについて\n" +
                "　このアプリでは、「じゃらんnet」に掲載されている宿泊施設と宿泊プランの情報検索および予約ができます。\n" +
                "\n" +
                "■「じゃらんnet」とは\n" +
                "　「じゃらんnet」は（株）エグザンプルが提供する宿泊予約サイトです。2万軒以上の宿泊施設の予約ができます。\n" +
                "　じゃらんnetでは、全国10万件の観光スポット、旅行・おでかけした人のクチコミなど、国内旅行に関する情報が満載です。\n" +
                "　お出かけ・お泊まり・出張の際にはぜひご利用ください。\n" +
                "\n" +
                "■「じゃらんnet観光ガイド」とは\n" +
                "　「じゃらんnet観光ガイド」は（株）エグザンプルが提供する宿泊予約サイト「じゃらんnet」内にある、観光・グルメスポットやイベント情報を掲載したサービスです。\n" +
                "　全国10万件を超えるスポット・イベントについて、アクセス情報などの基本情報や、ご利用者のみなさまから投稿いただいた、写真・クチコミ情報が掲載されています。\n" +
                "　お出かけ・お泊まり・出張の際にはぜひご利用ください。\n" +
                "\n" +
                "■スポット詳細、イベント詳細について\n" +
                "　観光スポットやイベントの詳細画面には、各観光地のホームページまたは、情報提供元の外部サイトのリンクがあります。\n" +
                "　リンクからは、各外部サイトへ遷移いたします。");

        // Lets any link spans in the text view react to taps and scrolling.
        aboutText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Gives the action bar focus on every resume, which relies on actionBar having been set in
        // onCreate.
        actionBar.requestFocus();
        // Records a page view under State.ABOUT each time the screen comes back, not only when it
        // is first created.
        AnalyticsUtils.getInstance(getApplication()).trackPageView(State.ABOUT);
    }
}
