/*
 * Shows the user's one-to-one coupon summary in a CouponSummaryFragment, with banner images and
 * text taken from the launching intent. The reloadOnResume flag drives loading: onCreate sets it,
 * a return from login or from the coupon screen sets it again, and onResume then binds the header
 * and calls loadSummary. The reply decides what the fragment shows: tabs of coupons, a login
 * prompt after an invalid token, a release-soon banner, or an error dialog. A non-cancelable
 * progress dialog covers the request, and the back key cancels the request and dismisses it.
 */
package net.brisavik.android.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.dialog.ErrorDialog;
import app.dialog.ProgressDialogManager;
import app.net.NetworkUtils;
import app.net.ToastUtils;
import app.search.LoginLauncher;
import app.search.SearchErrors;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import net.brisavik.android.R;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.auth.JalanAuth;
import net.brisavik.android.model.OneToOneCassetteInfo;
import net.brisavik.android.model.OneToOneCouponInfo;
import net.brisavik.android.rest.OneToOneCouponListResponse;
import net.brisavik.android.rest.client.OneToOneCouponListClient;
import net.brisavik.android.ui.JalanActionBar;
import net.brisavik.android.ui.fragment.CouponSummaryFragment;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public final class CouponSummaryActivity extends AbstractFragmentActivity
        implements ErrorDialog.ErrorDialogListener, CouponSummaryFragment.CouponSummaryListener {
    /**
     * onResume checks and clears it, so setting it once causes only one load even across several
     * resumes.
     */
    public boolean reloadOnResume;
    /**
     * Created in onCreate and shared by loadSummary, hideProgress and the back-key handler.
     */
    @Nullable
    public ProgressDialogManager progress;
    /**
     * The latest request; each loadSummary call replaces it, and onDestroy and the back key cancel
     * it.
     */
    @Nullable
    public OneToOneCouponListClient client;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final CouponSummaryActivity self = this;
        Intent intent = getIntent();
        setContentView(R.layout.activity_common_fragment);
        applyTitle(intent.getStringExtra("title"));
        // Reuses a fragment the FragmentManager restored after recreation, so only a fresh start
        // adds a new one.
        summaryFragment = (CouponSummaryFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        if (summaryFragment == null) {
            summaryFragment = new CouponSummaryFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, summaryFragment)
                    .commit();
        }
        // ProgressDialog 生成
        progress = new ProgressDialogManager(this);
        progress.setCancelable(false);
        // Back key presses on the dialog go to onDialogKey, since the dialog itself cannot be
        // cancelled.
        progress.setOnKeyListener((dialog, keyCode, event) -> self.onDialogKey(dialog, keyCode, event));
        // Makes the first onResume load the summary.
        reloadOnResume = true;
    }

    @Override
    public void onDestroy() {
        // Cancelling makes a late success reply return early through its isCanceled() check.
        super.onDestroy();
        // network cancel キャンセル
        cancelRequest();

    }
    @Override
    public void onResume() {
        super.onResume();
        if (reloadOnResume) {
            reloadOnResume = false;
            // The header is bound before the request so the banner shows while the reply is
            // pending.
            bindBanner();
            loadSummary();
        }
        // The page view is tracked on every resume, whether or not a load runs.
        AnalyticsUtils.getInstance(getApplication()).trackDpPageView(Page.COUPON_SUMMARY, 4, false);
    }

    public final void applyTitle(@Nullable String title) {
        JalanActionBar actionBar = (JalanActionBar) findViewById(R.id.actionbar);
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    public final void cancelRequest() {
        if (client != null && !client.isCanceled()) {
            client.cancel();
        }
    }

    /**
     * Back cancels the request and dismisses the progress dialog, consuming the key; any other key
     * is left to the dialog.
     */
    private boolean onDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                cancelRequest();
                setProgressEnabled(true);
                return true;
        }
        return false;
    }

    // ログイン画面・クーポン取得画面からの復帰処理
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10001 is the login request from startLogin; a result that is not OK, or arrives without
        // a stored token, closes the screen. 200 is the coupon screen from onCouponClicked, and
        // its return always reloads.
        if (requestCode == 10001) {
            if (resultCode == RESULT_OK) {
                if (JalanAuth.isAccessTokenAvailable(getApplicationContext())) {
                    reloadOnResume = true;
                } else {
                    finish();
                }
            } else {
                finish();
            }
        } else if (requestCode == 200) {
            reloadOnResume = true;
        }
    }

    public final void loadSummary() {
        Context context = getApplicationContext();
        // When offline a dialog is shown each time, no request is sent and reloadOnResume stays
        // false.
        if (!NetworkUtils.isConnected(context)) {
            showNetworkError();
            return;
        }

        if (progress != null) progress.show2();

        LinkedHashMap<String, String> parameters = new LinkedHashMap<String, String>();
        // The token is sent only when non-empty; without one the request has no parameters.
        final String token = JalanAuth.getAccessToken(getApplicationContext());
        if (!TextUtils.isEmpty(token)) {
            parameters.put("token", token);
        }

        client = new OneToOneCouponListClient(context);
        client.callbackApi(parameters, new Callback<OneToOneCouponListResponse>() {
            @Override
            public void success(OneToOneCouponListResponse response, Response response2) {
                // A cancelled request, a finishing activity or a null body ends here; the progress
                // dialog is hidden unless the activity is finishing.
                if ((client != null && client.isCanceled()) || isFinishing() || response == null) {
                    if (!isFinishing()) hideProgress();
                    return;
                }
                final String resultStatus = response.resultStatus;
                if ("200".equals(resultStatus)) {
                    String leadFlg = response.leadFlg;
                    String logInFlg = response.logInFlg;
                    // This pair of flags leads to the login screen; a stored token is first
                    // reported by toast and removed.
                    if ("1".equals(leadFlg) && "0".equals(logInFlg)) {
                        // ユーザ向け文言としてトースト
                        if (JalanAuth.isAccessTokenAvailable(getApplicationContext())) {
                            ToastUtils.show(getApplicationContext(), R.string.token_invalidate);
                            // Tokenをクリア
                            JalanAuth.removeAccessToken(getApplicationContext());
                        }
                        // ログイン誘導
                        startLogin();
                        // キャンセルボタン押下、バックキーで閉じた場合、Activityfinish
                    } else if (response.rtnCouponInfos != null && response.rtnCouponInfos.tabInfoList != null) {
                        bindTabs(response.rtnCouponInfos.tabInfoList);
                    }
                } else if ("500".equals(resultStatus)) {
                    // Status 500 shows the banner with the release-soon text instead of an error.
                    bindDefaultBanner();
                } else {
                    showGenericError();
                }
                // Reached by every branch after the early return, including the login branch.
                hideProgress();
            }

            @Override
            public void failure(RetrofitError error) {
                // Failure shows the generic error and hides the progress dialog.
                showGenericError();
                hideProgress();
            }
        });
    }

    public final void hideProgress() {
        if (progress != null) progress.dismiss();
    }

    public final void startLogin() {
        // Request code 10001 ties the result to the login branch of onActivityResult.
        startActivityForResult(
                LoginLauncher.create(this).createLoginIntent(),
                10001);
    }

    public final void showNetworkError() {
        SearchErrors.ErrorInfo error = new SearchErrors.ErrorInfo();
        error.level = 3;
        error.message = getString(R.string.dp_jp_network_error);
        showErrorDialog(0, error);
    }

    public final void showGenericError() {
        SearchErrors.ErrorInfo error = new SearchErrors.ErrorInfo();
        error.level = 3;
        error.message = getString(R.string.dp_jp_net_error);
        showErrorDialog(0, error);
    }

    @Override
    public void onDialogShown(int requestCode, String tag) {

    }

    @Override
    public void onDialogAction(int requestCode, int which, int action) {
        // Action 3 closes this screen. Action 4 or 5 returns to DpTopActivity, clearing activities
        // above it, and closes this one. Other actions do nothing.
        if (action == 3) {
            finish();
        } else if (action == 4 || action == 5) {
            Intent intent = new Intent(this, DpTopActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    public void showErrorDialog(final int requestCode, SearchErrors.ErrorInfo info) {
        new ErrorDialog.ErrorDialogBuilder(this)
                .setMessageInfo(info)
                .setTag("dialog_tag_error_alert")
                .setRequestCode(requestCode)
                .show(true);
    }

    /**
     * Passes the flag on to ProgressDialogManager.dismiss and does nothing if no dialog was
     * created.
     */
    public final void setProgressEnabled(boolean enabled) {
        if (progress != null) {
            progress.dismiss(enabled);
        }
    }

    /**
     * bindBanner, bindDefaultBanner and bindTabs each pass the same three banner extras from the
     * launching intent, so the header stays the same across states; with no fragment they do
     * nothing.
     */
    public final void bindBanner() {
        if (summaryFragment != null) {
            Intent intent = getIntent();
            summaryFragment.showHeaderOnly(
                    intent.getStringExtra("banner_large_url"),
                    intent.getStringExtra("banner_small_url"),
                    intent.getStringExtra("variable_text"));
        }
    }

    public final void bindDefaultBanner() {
        if (summaryFragment != null) {
            Intent intent = getIntent();
            summaryFragment.showEmpty(
                    intent.getStringExtra("banner_large_url"),
                    intent.getStringExtra("banner_small_url"),
                    intent.getStringExtra("variable_text"),
                    getString(R.string.dp_jp_release_soon));
        }
    }

    public final void bindTabs(@NonNull ArrayList<OneToOneCouponListResponse.TabInfo> tabInfoList) {
        if (summaryFragment != null) {
            Intent intent = getIntent();
            summaryFragment.showTabs(
                    intent.getStringExtra("banner_large_url"),
                    intent.getStringExtra("banner_small_url"),
                    intent.getStringExtra("variable_text"),
                    tabInfoList);
        }
    }

    @Override
    public void onCouponClicked(@NonNull String discountCouponId) { // クーポン詳細ページへ遷移
        Intent intent = new Intent(this, CouponGetActivity.class);
        intent.putExtra("coupon_id", discountCouponId);
        // Request code 200 makes the return reload the summary.
        startActivityForResult(intent, 200);
    }

    @Override
    public void onCassetteClicked(@NonNull OneToOneCassetteInfo cassetteInfo,
                                  @NonNull ArrayList<OneToOneCouponInfo> couponInfoList) { // 取得条件ページへ遷移
        openAcquisitionConditions(cassetteInfo, couponInfoList);
    }
    /**
     * Passes the cassette and its coupons, plus six attention and color extras copied from this
     * screen's intent; an absent extra is copied as null.
     */
    public final void openAcquisitionConditions(@NonNull OneToOneCassetteInfo cassetteInfo,
                                           @NonNull ArrayList<OneToOneCouponInfo> couponInfoList) {
        Intent intent = new Intent(this, CouponAcquisitionConditionDialogActivity.class);
        intent.putExtra("cassette_info", cassetteInfo);
        intent.putParcelableArrayListExtra("coupon_info_list", couponInfoList);
        // 留意事項表示
        intent.putExtra("jr_attention", getIntent().getStringExtra("jr_attention"));
        intent.putExtra("jr_color", getIntent().getStringExtra("jr_color"));
        intent.putExtra("jal_attention", getIntent().getStringExtra("jal_attention"));
        intent.putExtra("jal_color", getIntent().getStringExtra("jal_color"));
        intent.putExtra("ana_attention", getIntent().getStringExtra("ana_attention"));
        intent.putExtra("ana_color", getIntent().getStringExtra("ana_color"));
        startActivity(intent);
    }
    /**
     * Set in onCreate, either found in the container or newly added.
     */
    public CouponSummaryFragment summaryFragment;
}
