/*
 * Shows one coupon, fetched with CouponGetApi using the stored access token, and sends the user to
 * login first when no token is stored. The coupon id comes from the "coupon_id" intent extra or
 * from saved state. onCreate starts either the fetch or login, and onActivityResult retries the
 * fetch after a successful login. A response whose resultStatus is "200" goes to bindData, which
 * calls one binder per screen section; most binders switch on the coupon get status, showing their
 * section for "1" and "2" and hiding it otherwise. The loading view gives way to the scroll view
 * only after both binding and the image step have reported ready through the shared LoadState
 * monitor.
 */
package net.brisavik.android.activity;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import app.dialog.ErrorDialog;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

import app.search.CommonUtils;
import util.DisplayUtils;
import app.search.LoginLauncher;
import app.search.SearchErrors;
import app.search.UrlResolver;
import app.search.AuthUriBuilder;

import calvizo.core.view.LoadingView;

import app.net.NetworkUtils;
import app.net.ToastUtils;

import net.brisavik.android.JalanApplication;
import net.brisavik.android.R;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.auth.JalanAuth;
import net.brisavik.android.rest.CouponGetApi;
import net.brisavik.android.rest.CouponGetResponse;
import net.brisavik.android.rest.CouponGetResponse.CouponCampaignInfo;
import net.brisavik.android.rest.CouponGetResponse.CouponInfo;
import net.brisavik.android.rest.client.DpJsonClient;
import net.brisavik.android.ui.JalanActionBar;
import net.brisavik.android.util.ActivityHelper;

import app.location3.FlutterScreen;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

/**
 * Implements ErrorDialog.ErrorDialogListener so that the error dialogs this screen opens report
 * their button actions back through onDialogAction.
 */
public class CouponGetActivity extends AbstractFragmentActivity implements ErrorDialog.ErrorDialogListener {

    /**
     * Request code for the login screen started by startLogin; onActivityResult acts only on
     * results carrying this code and ignores all others.
     */
    private static final int REQ_CODE_LOGIN = 10001;

    public JalanActionBar actionBar;
    /**
     * Replaced with a new instance on every startCouponGet call that passes its early checks;
     * onDestroy cancels the client of whichever instance is current.
     */
    public CouponGetApi couponGetApi;

    public LoadingView loadingView;
    public ScrollView scrollView;
    /**
     * Taken from saved state or the intent in onCreate, written back in onSaveInstanceState, and
     * reused by onActivityResult so the fetch after login targets the same coupon.
     */
    public String couponId;
    public Page page = Page.COUPON_GET;
    public boolean resumed = false;
    /**
     * Holds the latest response handed to the listener; startCouponGet sets it to null before each
     * new request, so it stays null until that request's listener runs.
     */
    public CouponGetResponse couponResponse;

    /**
     * Shared monitor and flags for the two-step reveal: bindData and markImageReady both lock this
     * object, and whichever of them sees the other step already done calls showContent.
     */
    public LoadState readyState = new LoadState();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        // On recreation the saved id wins and the intent extra is not read at all.
        if (savedInstanceState != null) {
            //復元の場合
            couponId = savedInstanceState.getString("coupon_id");
        } else {
            couponId = intent.getStringExtra("coupon_id");
        }
        // The layout must be in place before the findViewById calls in the action bar setup and in
        // initViews, or those lookups return null.
        setContentView(R.layout.activity_coupon_get);

        //アクションバー初期化
        actionBar = findViewById(R.id.action_bar);
        // The title stays empty until bindData sets it from a non-empty campaign name.
        actionBar.setTitle(null);

        // Shows the loading view and hides the scroll view before any request starts.
        initViews();

        // The access token is what gets passed as the membershipId argument of startCouponGet,
        // here and again after login.
        String accessToken = JalanAuth.getAccessToken(getApplicationContext());

        //アクセストークンがあれば通信を開始する
        if (!TextUtils.isEmpty(accessToken)) {
            // An empty couponId makes startCouponGet return without a request, so the loading view
            // then stays on screen.
            startCouponGet(couponId, accessToken);
        } else {
            //認証情報が無い場合はログインフローへ
            startLogin();
        }
    }

    @Override
    public void onDestroy() {
        // Both checks are needed because there may be no API object at all: an empty id, no
        // network or a pending login all leave couponGetApi unset.
        if (couponGetApi != null && couponGetApi.client != null) {
            couponGetApi.client.cancel();
        }

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resets the resumed flag on every resume; nothing else in this class reads it.
        resumed = false;

        actionBar.requestFocus();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The id is stored only when non-empty, so restoring after an empty id leaves couponId
        // null and startCouponGet returns early.
        if (!TextUtils.isEmpty(couponId)) {
            outState.putString("coupon_id", couponId);
        }
    }

    @Override
    public void onDialogShown(int reqCode, String tag) {
    }

    @Override
    public void onDialogAction(int reqCode, int action, int from) {
        // Dispatches on the from value, not on reqCode: 3 only closes the screen, 4 and 5 open the
        // Flutter main screen and then close this one, and any other value does nothing here.
        switch (from) {
            case 3:
                finish();
                break;
            case 4:
            case 5:
                startActivity(JalanFlutterActivity.createIntent(
                        ((JalanApplication) getApplication()), FlutterScreen.main));
                finish();
                break;
        }
    }

    public final void startLogin() {
        // The login result comes back through onActivityResult under REQ_CODE_LOGIN, which then
        // either restarts the fetch or finishes.
        startActivityForResult(LoginLauncher.create(this).createLoginIntent(), REQ_CODE_LOGIN);
    }

    /**
     * Must run after setContentView; showLoading returns quietly if either lookup gave null,
     * leaving visibility as the layout defines it.
     */
    public final void initViews() {
        loadingView = findViewById(R.id.loading_coupon_get);
        scrollView = findViewById(R.id.sv_coupon_get);
        showLoading();
    }

    /**
     * Every caller in this class passes 0 as actionButton, which becomes the dialog request code;
     * the dialog is shown under the tag "dialog_error_alert" and its actions reach onDialogAction.
     */
    public void showErrorDialog(int actionButton, SearchErrors.ErrorInfo info) {
        new ErrorDialog.ErrorDialogBuilder(this)
                .setMessageInfo(info)
                .setTag("dialog_error_alert")
                .setRequestCode(actionButton)
                .show(false);
    }

    public final void startCouponGet(@Nullable final String couponId, @NonNull String membershipId) {

        // Without an id there is nothing to request; this return happens before any dialog, so the
        // loading view remains visible.
        if (TextUtils.isEmpty(couponId)) {
            return;
        }

        // ネットワーク未接続でクーポン情報取得は行わずダイアログを表示する
        if (!NetworkUtils.isConnected(this.getApplicationContext())) {
            showNoNetworkDialog();
            return;
        }

        // Clears the previous API object and response before a new request, which matters when
        // this runs a second time after login.
        couponGetApi = null;
        couponResponse = null;

        // Captured once for the analytics calls inside the listener.
        final Application app = getApplication();

        couponGetApi = new CouponGetApi(getApplicationContext(), new CouponGetApi.Listener() {
            @Override
            public void onApiFinished(CouponGetResponse response) {

                couponResponse = response;

                // Only a non-null response whose resultStatus is exactly the string "200" is
                // bound; a null response or any other status falls to the error branch.
                if (couponResponse != null
                        && "200".equals(couponResponse.resultStatus)
                        ) {

                    // データバインド処理
                    bindData(couponResponse);

                    // スクリーントラッキング
                    if(couponResponse.couponGetInfo != null) {
                        // Tracking depends on the status: "1" sends the first coupon's type and
                        // discountCouponId, "2" sends only the type, and any other status sends
                        // nothing.
                        switch (couponResponse.couponGetInfo.couponGetStatus) {
                            case "1":
                                // Both tracking branches require a non-empty couponInfoList and
                                // read only its first element, matching the element bindData
                                // displays.
                                if (couponResponse.couponCampaignInfo != null &&
                                        couponResponse.couponCampaignInfo.couponInfoList != null &&
                                        !couponResponse.couponCampaignInfo.couponInfoList.isEmpty()) {

                                    AnalyticsUtils.getInstance(app)
                                            .trackCouponPageView(
                                                    Page.COUPON_GET,
                                                    couponResponse.couponCampaignInfo.couponInfoList.get(0).couponType,
                                                    couponResponse.couponCampaignInfo.couponInfoList.get(0).discountCouponId);
                                }
                                break;
                            case "2":
                                if (couponResponse.couponCampaignInfo != null &&
                                        couponResponse.couponCampaignInfo.couponInfoList != null &&
                                        !couponResponse.couponCampaignInfo.couponInfoList.isEmpty()) {

                                    AnalyticsUtils.getInstance(app)
                                            .trackCouponPageView(
                                                    Page.COUPON_GET,
                                                    couponResponse.couponCampaignInfo.couponInfoList.get(0).couponType);
                                }
                                break;
                        }
                    }

                } else {
                    // A response carrying one of the codes matched by hasMaintenanceError shows a
                    // toast and restarts login; a null response or any other failure shows a level
                    // 3 dialog instead.
                    if (couponResponse != null && hasMaintenanceError(couponResponse.errorList)) {
                        ToastUtils.show(getApplicationContext(), R.string.error_message_common_param_invalid);
                        startLogin();
                    } else {
                        SearchErrors.ErrorInfo errorInfo = new SearchErrors.ErrorInfo();
                        errorInfo.level = 3;
                        errorInfo.message = getString(R.string.error_message_unknown_with_return);
                        showErrorDialog(0, errorInfo);
                        // Hides the spinner without revealing the scroll view, which is still
                        // gone, so the dialog is all that remains.
                        loadingView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        // Starts the request with the access token first and the coupon id second; the listener
        // above receives the result.
        couponGetApi.startApi(membershipId, couponId);
    }

    /**
     * Returns true at the first error whose messageId equals one of the three listed codes; a null
     * list, entries with empty messageId, or no match return false. Example: messageIds [empty,
     * "W_MUW5178"] skip the first entry and return true on the second.
     */
    public final boolean hasMaintenanceError(@Nullable List<DpJsonClient.DpBaseResponse.DpError> errors) {
        if (errors != null) {
            for (DpJsonClient.DpBaseResponse.DpError error : errors) {
                if (TextUtils.isEmpty(error.messageId)) {
                    continue;
                }
                switch (error.messageId) {
                    case "W_MUW5177":
                    case "W_MUW5178":
                    case "W_MUW5179":
                        return true;
                }
            }
        }

        return false;
    }

    /**
     * Shown when bindExpiration cannot render the expiration text; it is a level 3 dialog with
     * request code 0, like the other error dialogs here.
     */
    public void showDefaultErrorDialog() {

        SearchErrors.ErrorInfo errorInfo = new SearchErrors.ErrorInfo();
        errorInfo.level = 3;
        errorInfo.message = getString(R.string.error_message_initialize_failed);
        showErrorDialog(0, errorInfo);
    }

    /**
     * ネットワーク未接続のエラーダイアログを表示
     */
    public final void showNoNetworkDialog() {
        // Same dialog shape as the other error paths, with the no-network message; startCouponGet
        // returns right after calling this.
        SearchErrors.ErrorInfo errorInfo = new SearchErrors.ErrorInfo();
        errorInfo.level = 3;
        errorInfo.message = getString(R.string.error_message_no_network);
        showErrorDialog(0, errorInfo);
    }

    /**
     * 画面読み込み中を表示
     */
    public final void showLoading() {
        // Guards against the lookups in initViews having failed.
        if (loadingView == null || scrollView == null) {
            return;
        }
        loadingView.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
    }

    /**
     * 読み込み完了して表示
     */
    public final void showContent() {
        if (loadingView == null || scrollView == null) {
            return;
        }
        // Called only from the LoadState handshake in bindData and markImageReady, so the content
        // appears once both steps are done.
        loadingView.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
    }

    /**
     * couponGetStatus must be non-null, since the section binders switch on it and a switch on a
     * null String throws NullPointerException. When couponGetInfo is null the method returns
     * before touching any view or LoadState flag, so the loading view stays up.
     */
    public final void bindData(@NonNull CouponGetResponse couponResponse) {

        if (couponResponse.couponGetInfo == null) {
            return;
        }

        // Both flags are reset before any binder runs, because bindImageSection can call
        // markImageReady during this same call, and a leftover dataReady from a previous bind
        // would reveal the content too early.
        synchronized (readyState) {
            readyState.imageReady = false;
            readyState.dataReady = false;
        }

        //クーポン表示ステータス
        String status = couponResponse.couponGetInfo.couponGetStatus;

        //クーポン情報
        CouponCampaignInfo campaignInfo = null;
        // Ends up as the first element of couponInfoList, or null when the campaign info or its
        // list is missing or empty; the binders below accept null.
        CouponInfo couponInfo = null;

        String campaignId = null;
        String campaignName = null;
        if (couponResponse.couponCampaignInfo != null) {
            campaignInfo = couponResponse.couponCampaignInfo;
            campaignId = campaignInfo.couponCampaignId;
            campaignName = campaignInfo.couponCampaignName;

            if (couponResponse.couponCampaignInfo.couponInfoList != null &&
                    !couponResponse.couponCampaignInfo.couponInfoList.isEmpty()) {
                couponInfo = couponResponse.couponCampaignInfo.couponInfoList.get(0);
            }
        }

        // Keeps the empty title set in onCreate when the campaign name is missing.
        if (!TextUtils.isEmpty(campaignName)) {
            actionBar.setTitle(campaignName);
        }

        // クーポン詳細等ボタン表示
        bindDetailLink(status, couponResponse);

        //クーポンステータス
        bindCouponStatus(status);

        //クーポン名
        bindCampaignName(status, couponResponse);

        // クーポンイメージ、割引額
        bindImageSection(status, campaignId, couponInfo);

        // 有効期限
        bindExpiration(status, couponInfo);

        // フライトクーポン詳細
        bindFlightSection(status, couponInfo);

        // クーポン詳細
        bindCouponDetails(status, couponInfo);

        // 画像の準備ができていれば表示
        synchronized (readyState) {
            // If the image step already finished, the content is shown now; otherwise setting
            // dataReady lets markImageReady show it later. Example: for status "3",
            // bindImageSection sets imageReady while dataReady is still false, so nothing shows
            // there, and this block then shows the content.
            if (readyState.imageReady) {
                showContent();
            }
            readyState.dataReady = true;
        }

    }

    /**
     * Only statuses "1" and "2" show the detail link bar. The underline flag is OR-ed into the
     * existing paint flags so other flags on the text are kept.
     */
    public final void bindDetailLink(@NonNull String status, @NonNull CouponGetResponse couponResponse) {

        ViewGroup detailLinkContainer = scrollView.findViewById(R.id.bar_coupon_detail_link);
        switch (status) {
            case "1":
            case "2": {
                detailLinkContainer.setVisibility(View.VISIBLE);
                TextView tv = scrollView.findViewById(R.id.text_bar_coupon_detail_link);
                tv.setPaintFlags(tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                // The listener captures the response passed in, so a later bind replaces it with
                // one that refers to the newer response.
                tv.setOnClickListener((view) -> onDetailLinkClick(couponResponse, view));
                break;
            }
            case "3":
            case "4":
            default:
                detailLinkContainer.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Does nothing when couponCampaignInfo is null; the clicked view is not used.
     */
    private void onDetailLinkClick(@NonNull CouponGetResponse couponResponse, @NonNull View view) {
        if (couponResponse.couponCampaignInfo != null) {
            openCampaignUrl(couponResponse.couponCampaignInfo.couponCampaignType);
        }
    }

    /**
     * Unlike the other binders, this one styles the status bar for every status: "1" gets an RGB
     * title colour and a visible detail line, "2" hides the detail line and separator, "3" and "4"
     * get a bold 15sp red detail with no separator, and other values clear both texts. Only "1"
     * and "2" set the background colour.
     */
    public final void bindCouponStatus(@NonNull String status) {

        View statusContainer = scrollView.findViewById(R.id.bar_coupon_status);

        ImageView ivStatusIcon = scrollView.findViewById(R.id.iv_coupon_status_icon);
        TextView tvStatus = scrollView.findViewById(R.id.tv_coupon_status);

        View vStatusSeparator = scrollView.findViewById(R.id.v_coupon_status_separator);
        TextView tvStatusDetail = scrollView.findViewById(R.id.tv_coupon_status_detail);

        switch (status) {
            case "1":
                statusContainer.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.orange_f5f5f5));

                ivStatusIcon.setImageResource(R.drawable.coupon_ic_alert);

                tvStatus.setText(R.string.coupon_get_status_1);
                tvStatus.setTextColor(Color.rgb(219, 105, 35));

                vStatusSeparator.setVisibility(View.VISIBLE);
                tvStatusDetail.setText(R.string.coupon_get_status_detail_1);
                tvStatusDetail.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.orange_dba323));

                break;
            case "2":
                statusContainer.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.orange_f5f5f5));

                ivStatusIcon.setImageResource(R.drawable.coupon_ic_alert_gray);

                tvStatus.setText(R.string.coupon_get_status_2);

                vStatusSeparator.setVisibility(View.GONE);
                tvStatusDetail.setVisibility(View.GONE);
                break;
            case "3":
                ivStatusIcon.setImageResource(R.drawable.coupon_ic_alert_error);

                tvStatus.setText(R.string.coupon_get_status_3);
                tvStatus.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_red_cc0000));

                tvStatusDetail.setText(R.string.coupon_get_status_detail_3);
                tvStatusDetail.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_red_cc0000));

                vStatusSeparator.setVisibility(View.GONE);
                tvStatusDetail.setTypeface(tvStatusDetail.getTypeface(), Typeface.BOLD);
                tvStatusDetail.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

                break;
            case "4":
                ivStatusIcon.setImageResource(R.drawable.coupon_ic_alert_error);

                tvStatus.setText(R.string.coupon_get_status_4);
                tvStatus.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_red_cc0000));

                tvStatusDetail.setText(R.string.coupon_get_status_detail_4);
                tvStatusDetail.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_red_cc0000));

                vStatusSeparator.setVisibility(View.GONE);
                tvStatusDetail.setTypeface(tvStatusDetail.getTypeface(), Typeface.BOLD);
                tvStatusDetail.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

                break;
            default:
                tvStatus.setText(null);
                tvStatusDetail.setText(null);
                break;
        }
    }

    /**
     * Statuses "1" and "2" show the campaign name and two separators, setting the name only when
     * campaign info exists; every other status hides all three views.
     */
    public final void bindCampaignName(@NonNull String status, @NonNull CouponGetResponse couponResponse) {

        TextView tvCampaignName = scrollView.findViewById(R.id.tv_campaign_name);
        View vSeparatorCampaignName = scrollView.findViewById(R.id.v_separator_campaign_name);
        View vSeparatorExpirationDate = scrollView.findViewById(R.id.v_separator_expiration_date);

        switch (status) {
            case "1":
            case "2":
                if (couponResponse.couponCampaignInfo != null) {
                    tvCampaignName.setText(
                            couponResponse.couponCampaignInfo.couponCampaignName
                    );
                }

                tvCampaignName.setVisibility(View.VISIBLE);
                vSeparatorCampaignName.setVisibility(View.VISIBLE);
                vSeparatorExpirationDate.setVisibility(View.VISIBLE);
                break;
            case "3":
            case "4":
            default:
                tvCampaignName.setVisibility(View.GONE);
                vSeparatorCampaignName.setVisibility(View.GONE);
                vSeparatorExpirationDate.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * For "1" and "2" the image load and the price binding run together; any other status hides
     * the area and marks the image step ready at once, since nothing will load.
     */
    public final void bindImageSection(@NonNull String status, @Nullable String campaignId, @Nullable CouponInfo couponInfo) {

        View imageAreaContainer = scrollView.findViewById(R.id.ll_coupon_image_container);
        switch (status) {
            case "1":
            case "2":
                loadCouponImage(campaignId, couponInfo);
                bindDiscountPrice(couponInfo);

                imageAreaContainer.setVisibility(View.VISIBLE);
                break;
            case "3":
            case "4":
            default: {
                imageAreaContainer.setVisibility(View.GONE);
                markImageReady();
            }
            break;
        }
    }

    public final void loadCouponImage(@Nullable String campaignId, @Nullable CouponInfo couponInfo) {

        // Nothing is loaded unless campaignId and couponType are both non-empty. Otherwise the
        // image step is marked ready at once.
        if (!TextUtils.isEmpty(campaignId) &&
                (couponInfo != null) && !TextUtils.isEmpty(couponInfo.couponType)) {
            // Image flag "1" downloads the image; any other flag shows the text panel instead.
            // Every path through this method ends in one markImageReady call, made directly or
            // from the Picasso callback.
            if ("1".equals(couponInfo.couponImgExistFlg)) {
                // Builds base +
                // "/jalan/doc/coupon/{campaignId}/{discountCouponId}/{discountCouponId}" plus a
                // size suffix chosen by screen size. Example: campaign "c1" and coupon "d9" on a
                // small screen end in "/c1/d9/d9_ap_a_small.gif".
                String url = new StringBuilder()
                        .append(UrlResolver.getBaseUrl(getApplicationContext(), "DebugSettingsActivity.xml_uri_default", "DebugSettingsActivity.xml_uri_default"))
                        .append("/jalan/doc/coupon/")
                        .append(campaignId)
                        .append("/")
                        .append(couponInfo.discountCouponId)
                        .append("/")
                        .append(couponInfo.discountCouponId)
                        .append(DisplayUtils.isSmallScreen(this) ? "_ap_a_small.gif" : "_ap_a_large.gif")
                        .toString();

                // A failed download falls back to the text panel so the coupon details still
                // appear; a successful one shows the image and hides that panel.
                Picasso.get()
                        .load(url)
                        .into(
                                (ImageView) findViewById(R.id.iv_coupon_image),
                                new Callback() {
                                    @Override
                                    public void onError(Exception e) {

                                        showInfoPanel(couponInfo);

                                        markImageReady();
                                    }

                                    @Override
                                    public void onSuccess() {

                                        showImagePanel();

                                        markImageReady();
                                    }
                                }
                        );
            } else {

                showInfoPanel(couponInfo);

                markImageReady();

            }
        } else {
            markImageReady();
        }
    }

    /**
     * Reached only from loadCouponImage after couponType was checked to be non-empty, so the
     * couponType switch in bindCouponTexts never receives null.
     */
    public final void showInfoPanel(@NonNull CouponInfo couponInfo) {

        bindCouponTexts(couponInfo);

        findViewById(R.id.iv_coupon_image).setVisibility(View.GONE);
        findViewById(R.id.rl_coupon_info).setVisibility(View.VISIBLE);

    }

    /**
     * Counterpart of showInfoPanel; exactly one of the image and the info panel ends up visible.
     */
    public final void showImagePanel() {

        findViewById(R.id.iv_coupon_image).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_coupon_info).setVisibility(View.GONE);
    }

    /**
     * discountPrice must be a plain integer string, since Integer.parseInt throws
     * NumberFormatException on anything else; the number is formatted with the DecimalFormat
     * pattern from format_template_yen.
     */
    public final void bindDiscountPrice(@Nullable CouponInfo couponInfo) {

        if (couponInfo == null) {
            return;
        }

        if (!TextUtils.isEmpty(couponInfo.discountPrice)) {

            NumberFormat nf = new DecimalFormat(getString(R.string.format_template_yen));

            TextView tvPrice = (TextView) findViewById(R.id.tv_coupon_discount_price);
            tvPrice.setText(nf.format(Integer.parseInt(couponInfo.discountPrice)));
        }

        View directionContainer = findViewById(R.id.fl_coupon_get_direction_container);
        ImageView ivDirection = findViewById(R.id.iv_coupon_get_direction_image);
        TextView tvDirection = findViewById(R.id.tv_coupon_get_direction);

        // The direction badge appears only when specificFlightsFlg is "1"; airportDirection "0"
        // and "1" pick the out and in icon and text, and any other value keeps whatever the views
        // already show while the container is still made visible.
        if("1".equals(couponInfo.specificFlightsFlg)) {

            if("0".equals(couponInfo.airportDirection)) {

                ivDirection.setImageResource(R.drawable.coupon_ic_flight_out);
                tvDirection.setText(R.string.coupon_get_direction_out);

            } else if("1".equals(couponInfo.airportDirection)) {

                ivDirection.setImageResource(R.drawable.coupon_ic_flight_in);
                tvDirection.setText(R.string.coupon_get_direction_in);

            }

            directionContainer.setVisibility(View.VISIBLE);

        } else {

            directionContainer.setVisibility(View.GONE);

        }
    }

    /**
     * Fills the text panel used when no image is shown. Type "2" shows the purple adult balloon,
     * "3" the white balloon with the purple one and the adult label invisible but still taking
     * space, "4" the plain purple balloon; other types change no balloon.
     */
    public final void bindCouponTexts(@NonNull CouponInfo couponInfo) {

        ImageView ivPurpleBalloon = (ImageView) findViewById(R.id.iv_coupon_get_purple_balloon);
        ImageView ivWhiteBalloon = (ImageView) findViewById(R.id.iv_coupon_get_white_balloon);
        TextView tvAdult = (TextView) findViewById(R.id.tv_coupon_get_adult);
        TextView tvAdultNum = (TextView) findViewById(R.id.tv_coupon_get_adult_num);
        TextView tvTourDate = (TextView) findViewById(R.id.tv_coupon_get_tour_period);
        TextView tvRsvDate = (TextView) findViewById(R.id.tv_coupon_get_rsv_period);
        TextView tvPrice = (TextView) findViewById(R.id.tv_coupon_get_price);
        TextView tvUnit = (TextView) findViewById(R.id.tv_coupon_get_unit);

        switch (couponInfo.couponType) {
            case "2":
                ivPurpleBalloon.setImageResource(R.drawable.coupon_bubble_purple_adult);
                ivPurpleBalloon.setVisibility(View.VISIBLE);
                tvAdult.setVisibility(View.VISIBLE);
                ivWhiteBalloon.setVisibility(View.GONE);
                break;
            case "3":
                ivWhiteBalloon.setImageResource(R.drawable.coupon_bubble_white);
                ivWhiteBalloon.setVisibility(View.VISIBLE);
                ivPurpleBalloon.setVisibility(View.INVISIBLE);
                tvAdult.setVisibility(View.INVISIBLE);
                break;
            case "4":
                ivPurpleBalloon.setImageResource(R.drawable.coupon_bubble_purple);
                ivPurpleBalloon.setVisibility(View.VISIBLE);
                tvAdult.setVisibility(View.VISIBLE);
                ivWhiteBalloon.setVisibility(View.GONE);
                break;
        }

        // Type "3" shows the message unchanged; every other type wraps it in the coupon_adult_num
        // format string.
        if (!TextUtils.isEmpty(couponInfo.useAdultNumMessage)) {
            if ("3".equals(couponInfo.couponType)) {
                tvAdultNum.setText(couponInfo.useAdultNumMessage);
            } else {
                tvAdultNum.setText(
                        String.format(getString(R.string.coupon_adult_num), couponInfo.useAdultNumMessage));
            }
        }

        // Needs both dates; the range text is wrapped in parentheses, and with either date missing
        // the view keeps its previous text.
        if(!TextUtils.isEmpty(couponInfo.tourStrdate) &&
                !TextUtils.isEmpty(couponInfo.tourEnddate)) {
            tvTourDate.setText("("
                    .concat(CommonUtils.buildDateRangeText(getApplicationContext(), couponInfo.tourStrdate, couponInfo.tourEnddate, getString(R.string.coupon_get_tour_period_format)))
                    .concat(")")
            );
        }

        // Needs both reservation dates; the range text fills the single placeholder of the
        // coupon_rsv_period format.
        if(!TextUtils.isEmpty(couponInfo.rsvStrDate) &&
                !TextUtils.isEmpty(couponInfo.rsvEndDate)) {
            tvRsvDate.setText(
                    String.format(
                            getString(R.string.coupon_rsv_period),
                            CommonUtils.buildDateRangeText(getApplicationContext(), couponInfo.rsvStrDate, couponInfo.rsvEndDate, getString(R.string.coupon_get_rsv_period_format))
                    )
            );
        }

        // Same parse and format rule as bindDiscountPrice, written to the price view inside the
        // text panel.
        if (!TextUtils.isEmpty(couponInfo.discountPrice)) {
            NumberFormat nf = new DecimalFormat(getString(R.string.format_template_yen));
            tvPrice.setText(nf.format(Integer.parseInt(couponInfo.discountPrice)));
        }
    }

    /**
     * For "1" and "2" the expiration bar is shown when the message is non-empty and
     * AuthUriBuilder.showText returns true; a false result opens the default error dialog and
     * hides the bar. Other statuses and a missing message hide it.
     */
    public final void bindExpiration(@NonNull String status, @Nullable CouponInfo couponInfo) {

        ViewGroup expirationDateContainer = scrollView.findViewById(R.id.bar_coupon_expiration_date);
        TextView tvExpirationDate = scrollView.findViewById(R.id.tv_coupon_expiration_date);
        View vSeparatorExpirationDate = scrollView.findViewById(R.id.v_separator_coupon_expiration);

        String expirationDateMessage = null;
        switch (status) {
            case "1":
            case "2":
                if (couponInfo != null && !TextUtils.isEmpty(couponInfo.expirationDateMessage)) {
                    expirationDateMessage = couponInfo.expirationDateMessage;

                    if (!AuthUriBuilder.showText(expirationDateMessage, this, tvExpirationDate)) {
                        showDefaultErrorDialog();
                        expirationDateContainer.setVisibility(View.GONE);
                        vSeparatorExpirationDate.setVisibility(View.GONE);

                        // Leaves the switch early so the visible state set below is skipped for
                        // this failure.
                        break;
                    }

                    expirationDateContainer.setVisibility(View.VISIBLE);
                    vSeparatorExpirationDate.setVisibility(View.VISIBLE);
                } else {
                    expirationDateContainer.setVisibility(View.GONE);
                    vSeparatorExpirationDate.setVisibility(View.GONE);
                }
                break;
            case "3":
            case "4":
            default:
                expirationDateContainer.setVisibility(View.GONE);
                vSeparatorExpirationDate.setVisibility(View.GONE);
                break;
        }
    }

    public final void bindFlightSection(@NonNull String status, @Nullable CouponInfo couponInfo) {

        // 表示する項目が無い場合はフライト欄ごと非表示
        ViewGroup flightSectionContainer = scrollView.findViewById(R.id.fl_coupon_flight_section_container);
        ImageView detailImage = scrollView.findViewById(R.id.iv_bar_coupon_external_link);
        ViewGroup detailContainer = scrollView.findViewById(R.id.bar_coupon_external_link);
        ViewGroup airportContainer = scrollView.findViewById(R.id.bar_coupon_airport);
        ViewGroup directionContainer = scrollView.findViewById(R.id.bar_coupon_direction);
        switch (status) {
            case "1":
            case "2":
                if (couponInfo != null) {
                    // The external-link icon needs specificFlightsFlg "1", couponDetailDispFlg "1"
                    // and a non-empty URL; the link bar itself needs only the last two.
                    if("1".equals(couponInfo.specificFlightsFlg) &&
                            "1".equals(couponInfo.couponDetailDispFlg) &&
                            !TextUtils.isEmpty(couponInfo.couponDetailDispUrl)) {
                        detailImage.setVisibility(View.VISIBLE);
                    } else {
                        detailImage.setVisibility(View.GONE);
                    }
                    if("1".equals(couponInfo.couponDetailDispFlg) &&
                            !TextUtils.isEmpty(couponInfo.couponDetailDispUrl)) {

                        // The label is couponGetBtnMsg followed by the coupon_get_more_info
                        // string.
                        String buttonText = couponInfo.couponGetBtnMsg + getResources().getString(R.string.coupon_get_more_info);

                        TextView detailText = scrollView.findViewById(R.id.tv_coupon_external_link);
                        detailText.setText(buttonText);

                        detailContainer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The URL is read from couponInfo when the bar is tapped and
                                // opened as an ACTION_VIEW intent through ActivityHelper.
                                ActivityHelper.of(CouponGetActivity.this).startSafely(
                                        new Intent(Intent.ACTION_VIEW,
                                                Uri.parse(couponInfo.couponDetailDispUrl)));
                            }
                        });
                        detailContainer.setVisibility(View.VISIBLE);
                    } else {
                        detailContainer.setVisibility(View.GONE);
                    }

                    // Airport and direction bars follow specificFlightsFlg alone.
                    if("1".equals(couponInfo.specificFlightsFlg)) {
                        airportContainer.setVisibility(View.VISIBLE);
                        directionContainer.setVisibility(View.VISIBLE);
                    } else {
                        airportContainer.setVisibility(View.GONE);
                        directionContainer.setVisibility(View.GONE);
                    }

                    // The whole section is shown when at least one of the four child views ended
                    // up visible, and hidden otherwise.
                    if(detailImage.getVisibility() == View.VISIBLE ||
                            detailContainer.getVisibility() == View.VISIBLE ||
                            airportContainer.getVisibility() == View.VISIBLE ||
                            directionContainer.getVisibility() == View.VISIBLE) {
                        flightSectionContainer.setVisibility(View.VISIBLE);
                    } else {
                        flightSectionContainer.setVisibility(View.GONE);
                    }
                } else {
                    flightSectionContainer.setVisibility(View.GONE);
                }
                break;
            case "3":
            case "4":
            default:
                flightSectionContainer.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * For "1" and "2" with coupon info, each row is filled and shown when its data exists and
     * hidden otherwise. The condition rows also set adultPriceDisplayFlg so that, when none of
     * them shows, the price-condition row is reused for the no-decision text.
     */
    public final void bindCouponDetails(@NonNull String status, @Nullable CouponInfo couponInfo) {
        ViewGroup couponInfoDetailsContainer = scrollView.findViewById(R.id.ll_coupon_details_container);
        switch (status) {
            case "1":
            case "2": {
                if (couponInfo != null) {

                    if(!TextUtils.isEmpty(couponInfo.areaName)) {
                        // The text is set only when non-empty, which the surrounding check already
                        // ensures.
                        setTextIfNotEmpty(R.id.tv_coupon_applicable_area_content, couponInfo.areaName);
                        findViewById(R.id.ll_applicable_area_container).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.ll_applicable_area_container).setVisibility(View.GONE);
                    }

                    if(!TextUtils.isEmpty(couponInfo.couponExplain)) {
                        setTextIfNotEmpty(R.id.tv_coupon_get_usage_notes, couponInfo.couponExplain);
                        findViewById(R.id.ll_coupon_get_usage_notes_container).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.ll_coupon_get_usage_notes_container).setVisibility(View.GONE);
                    }

                    // buildDateRangeText output such as "A～B" becomes "A 00:00～B 23:59": every "～"
                    // gets " 00:00" before it and " 23:59" is appended.
                    if(!TextUtils.isEmpty(couponInfo.rsvStrDate) && !TextUtils.isEmpty(couponInfo.rsvEndDate)) {
                        setTextIfNotEmpty(R.id.tv_coupon_get_reserve_date_content,
                                CommonUtils.buildDateRangeText(
                                        getApplicationContext(),
                                        couponInfo.rsvStrDate,
                                        couponInfo.rsvEndDate,
                                        getString(R.string.coupon_get_detail_period_format)).replace("～", " 00:00～")
                                        .concat(" 23:59"));
                        findViewById(R.id.ll_coupon_get_reserve_date_container).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.ll_coupon_get_reserve_date_container).setVisibility(View.GONE);
                    }

                    if(!TextUtils.isEmpty(couponInfo.tourStrdate) && !TextUtils.isEmpty(couponInfo.tourEnddate)) {
                        setTextIfNotEmpty(R.id.tv_coupon_get_use_period_content,
                                CommonUtils.buildDateRangeText(
                                        getApplicationContext(),
                                        couponInfo.tourStrdate,
                                        couponInfo.tourEnddate,
                                        getString(R.string.coupon_get_detail_period_format)).replace("～", " 00:00～")
                                        .concat(" 23:59"));

                        // Null when no stay weekday is flagged or all seven are, and in both cases
                        // the addition line is hidden.
                        String stayDays = buildStayDaysText(couponInfo);
                        if(!TextUtils.isEmpty(stayDays)) {
                            setTextIfNotEmpty(R.id.tv_coupon_get_use_period_addition, stayDays);
                        } else {
                            findViewById(R.id.tv_coupon_get_use_period_addition).setVisibility(View.GONE);
                        }

                        findViewById(R.id.ll_coupon_get_use_period_container).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.ll_coupon_get_use_period_container).setVisibility(View.GONE);
                    }

                    // Same date rule as the two rows above, applied to the return period.
                    if(!TextUtils.isEmpty(couponInfo.tourReturnStrDate) &&
                            !TextUtils.isEmpty(couponInfo.tourReturnEndDate)) {

                        setTextIfNotEmpty(R.id.tv_coupon_get_go_back_date_content,
                                CommonUtils.buildDateRangeText(
                                        getApplicationContext(),
                                        couponInfo.tourReturnStrDate,
                                        couponInfo.tourReturnEndDate,
                                        getString(R.string.coupon_get_detail_period_format)).replace("～", " 00:00～")
                                        .concat(" 23:59"));

                        findViewById(R.id.ll_coupon_get_go_back_date_container).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.ll_coupon_get_go_back_date_container).setVisibility(View.GONE);
                    }

                    // Turns true when any condition row below is shown; checked after the last
                    // condition row.
                    boolean adultPriceDisplayFlg = false;

                    // minTourPrice must be a plain integer string for Integer.parseInt; the
                    // formatted value fills the suffix format after the coloured prefix.
                    if(!TextUtils.isEmpty(couponInfo.minTourPrice)) {
                        NumberFormat nf = new DecimalFormat(getString(R.string.format_template_yen));
                        String discountStr = nf.format(Integer.parseInt(couponInfo.minTourPrice));

                        setResourceSpannedTextNoSuffix(
                                R.id.tv_coupon_get_adult_price_condition,
                                R.string.coupon_condition_discount_format,
                                R.color.color_black_333333,
                                R.string.coupon_open_bracket_name_close,
                                discountStr);

                        findViewById(R.id.tv_coupon_get_adult_price_condition).setVisibility(View.VISIBLE);

                        adultPriceDisplayFlg = true;
                    } else {
                        findViewById(R.id.tv_coupon_get_adult_price_condition).setVisibility(View.GONE);
                    }

                    // The min and max fragments are joined in that order with no separator; with
                    // only one present, only its fragment appears.
                    if(!TextUtils.isEmpty(couponInfo.minAdultNum) || !TextUtils.isEmpty(couponInfo.maxAdultNum)) {

                        StringBuilder sbAdult = new StringBuilder();

                        if(!TextUtils.isEmpty(couponInfo.minAdultNum)) {
                            sbAdult.append(String.format(getString(R.string.coupon_condition_more_format), couponInfo.minAdultNum));
                        }

                        if(!TextUtils.isEmpty(couponInfo.maxAdultNum)) {
                            sbAdult.append(String.format(getString(R.string.coupon_condition_less_format), couponInfo.maxAdultNum));
                        }

                        setResourceSpannedTextNoSuffix(
                                R.id.tv_coupon_get_adult_condition,
                                R.string.coupon_condition_adult_format,
                                R.color.color_black_333333,
                                R.string.coupon_open_bracket_close,
                                sbAdult.toString()
                        );

                        findViewById(R.id.tv_coupon_get_adult_condition).setVisibility(View.VISIBLE);

                        adultPriceDisplayFlg = true;
                    } else {
                        findViewById(R.id.tv_coupon_get_adult_condition).setVisibility(View.GONE);
                    }

                    if(!TextUtils.isEmpty(couponInfo.getSex)) {

                        // getSex "0" selects the coupon_sex_woman string and any other non-empty
                        // value the coupon_sex_man string.
                        setResourceSpannedText(
                                R.id.tv_coupon_get_sex_condition,
                                R.string.coupon_condition_sex_format,
                                R.color.color_black_333333,
                                R.string.coupon_open_bracket_close,
                                "0".equals(couponInfo.getSex) ? getString(R.string.coupon_sex_woman) : getString(R.string.coupon_sex_man),
                                null
                        );

                        findViewById(R.id.tv_coupon_get_sex_condition).setVisibility(View.VISIBLE);

                        adultPriceDisplayFlg = true;
                    } else {
                        findViewById(R.id.tv_coupon_get_sex_condition).setVisibility(View.GONE);
                    }

                    if(!TextUtils.isEmpty(couponInfo.getBirthMonth)) {

                        // The month value is passed into the format unchanged.
                        setResourceSpannedText(
                                R.id.tv_coupon_get_birth_month_condition,
                                R.string.coupon_condition_birth_month_format,
                                R.color.color_black_333333,
                                R.string.coupon_birth_month_close,
                                couponInfo.getBirthMonth,
                                null
                        );

                        findViewById(R.id.tv_coupon_get_birth_month_condition).setVisibility(View.VISIBLE);

                        adultPriceDisplayFlg = true;
                    } else {
                        findViewById(R.id.tv_coupon_get_birth_month_condition).setVisibility(View.GONE);
                    }

                    // Builds the age text like the adult count above: the min fragment, then the
                    // max fragment, each only when present.
                    if(!TextUtils.isEmpty(couponInfo.getMinAge) || !TextUtils.isEmpty(couponInfo.getMaxAge)) {
                        StringBuilder sbAge = new StringBuilder();
                        if(!TextUtils.isEmpty(couponInfo.getMinAge)) {
                            String ageCondition = String.format(
                                    getString(R.string.coupon_condition_age_more_format),
                                    couponInfo.getMinAge
                            );

                            sbAge.append(ageCondition);
                        }

                        if(!TextUtils.isEmpty(couponInfo.getMaxAge)) {
                            String ageCondition = String.format(
                                    getString(R.string.coupon_condition_age_less_format),
                                    couponInfo.getMaxAge
                            );

                            sbAge.append(ageCondition);
                        }

                        setResourceSpannedTextNoSuffix(
                                R.id.tv_coupon_get_age_condition,
                                R.string.coupon_condition_age_format,
                                R.color.color_black_333333,
                                R.string.coupon_open_bracket_close,
                                sbAge.toString()
                        );

                        findViewById(R.id.tv_coupon_get_age_condition).setVisibility(View.VISIBLE);

                        adultPriceDisplayFlg = true;
                    } else {
                        findViewById(R.id.tv_coupon_get_age_condition).setVisibility(View.GONE);
                    }

                    // Names are joined with "、" and empty names skipped, so no double separator
                    // appears. Example: ["X", "", "Y"] gives "X、Y". If every name is empty the
                    // text is empty, setSpannedText leaves the old text, and the row still shows
                    // and counts.
                    if(couponInfo.addressKenInfoList != null && !couponInfo.addressKenInfoList.isEmpty()) {
                        StringBuilder sb = new StringBuilder();
                        for(CouponGetResponse.AddressKenInfo addressKenInfo : couponInfo.addressKenInfoList) {
                            if(!TextUtils.isEmpty(addressKenInfo.addressKenName)) {
                                if(sb.length() != 0) {
                                    sb.append("、");
                                }
                                sb.append(addressKenInfo.addressKenName);
                            }
                        }

                        setResourceSpannedText(
                                R.id.tv_coupon_get_address_condition,
                                R.string.coupon_condition_address_format,
                                R.color.color_black_333333,
                                R.string.coupon_open_bracket_close,
                                sb.toString(),
                                null
                        );

                        findViewById(R.id.tv_coupon_get_address_condition).setVisibility(View.VISIBLE);

                        adultPriceDisplayFlg = true;
                    } else {
                        findViewById(R.id.tv_coupon_get_address_condition).setVisibility(View.GONE);
                    }

                    // Departure uses airport names for types "2" and "4" and direction names for
                    // type "3"; any other type hides the row. Both variants share one view.
                    if("2".equals(couponInfo.couponType) || "4".equals(couponInfo.couponType)) {
                        if(couponInfo.depAirportInfoList != null && !couponInfo.depAirportInfoList.isEmpty()) {

                            StringBuilder sbDepAirportInfo = new StringBuilder();
                            for(CouponGetResponse.DepAirportInfo depAirportInfo : couponInfo.depAirportInfoList) {
                                if(!TextUtils.isEmpty(depAirportInfo.depAptName)) {
                                    if(sbDepAirportInfo.length() != 0) {
                                        sbDepAirportInfo.append("、");
                                    }
                                    sbDepAirportInfo.append(depAirportInfo.depAptName);
                                }
                            }

                            setResourceSpannedText(
                                    R.id.tv_coupon_get_dep_condition,
                                    R.string.coupon_condition_dep_airport_format,
                                    R.color.color_black_333333,
                                    R.string.coupon_open_bracket_close,
                                    sbDepAirportInfo.toString(),
                                    null
                            );

                            findViewById(R.id.tv_coupon_get_dep_condition).setVisibility(View.VISIBLE);

                            adultPriceDisplayFlg = true;
                        } else {
                            findViewById(R.id.tv_coupon_get_dep_condition).setVisibility(View.GONE);
                        }
                    } else if("3".equals(couponInfo.couponType)) {
                        if(couponInfo.depDirectionInfoList != null && !couponInfo.depDirectionInfoList.isEmpty()) {

                            StringBuilder sbDepDirection = new StringBuilder();
                            for(CouponGetResponse.DepDirectionInfo depDirectionInfo : couponInfo.depDirectionInfoList) {
                                if(!TextUtils.isEmpty(depDirectionInfo.depName)) {
                                    if(sbDepDirection.length() != 0) {
                                        sbDepDirection.append("、");
                                    }
                                    sbDepDirection.append(depDirectionInfo.depName);
                                }
                            }

                            setResourceSpannedText(
                                    R.id.tv_coupon_get_dep_condition,
                                    R.string.coupon_condition_dep_direction_format,
                                    R.color.color_black_333333,
                                    R.string.coupon_open_bracket_close,
                                    sbDepDirection.toString(),
                                    null
                            );

                            findViewById(R.id.tv_coupon_get_dep_condition).setVisibility(View.VISIBLE);

                            adultPriceDisplayFlg = true;
                        } else {
                            findViewById(R.id.tv_coupon_get_dep_condition).setVisibility(View.GONE);
                        }
                    } else {
                        findViewById(R.id.tv_coupon_get_dep_condition).setVisibility(View.GONE);
                    }

                    // Mirrors the departure row: airports for types "2" and "4", directions for
                    // "3", hidden for any other type.
                    if("2".equals(couponInfo.couponType) || "4".equals(couponInfo.couponType)) {
                        if(couponInfo.arrAirportInfoList != null && !couponInfo.arrAirportInfoList.isEmpty()) {

                            StringBuilder sbArrAirportInfo = new StringBuilder();
                            for(CouponGetResponse.ArrAirportInfo arrAirportInfo : couponInfo.arrAirportInfoList) {
                                if(!TextUtils.isEmpty(arrAirportInfo.arrAptName)) {
                                    if(sbArrAirportInfo.length() != 0) {
                                        sbArrAirportInfo.append("、");
                                    }
                                    sbArrAirportInfo.append(arrAirportInfo.arrAptName);
                                }
                            }

                            setResourceSpannedText(
                                    R.id.tv_coupon_get_arr_condition,
                                    R.string.coupon_condition_arr_airport_format,
                                    R.color.color_black_333333,
                                    R.string.coupon_open_bracket_close,
                                    sbArrAirportInfo.toString(),
                                    null
                            );

                            findViewById(R.id.tv_coupon_get_arr_condition).setVisibility(View.VISIBLE);

                            adultPriceDisplayFlg = true;
                        } else {
                            findViewById(R.id.tv_coupon_get_arr_condition).setVisibility(View.GONE);
                        }
                    } else if("3".equals(couponInfo.couponType)) {
                        if(couponInfo.arrDirectionInfoList != null && !couponInfo.arrDirectionInfoList.isEmpty()) {

                            StringBuilder sbArrDirection = new StringBuilder();
                            for(CouponGetResponse.ArrDirectionInfo arrDirectionInfo : couponInfo.arrDirectionInfoList) {
                                if(!TextUtils.isEmpty(arrDirectionInfo.arrName)) {
                                    if(sbArrDirection.length() != 0) {
                                        sbArrDirection.append("、");
                                    }
                                    sbArrDirection.append(arrDirectionInfo.arrName);
                                }
                            }

                            setResourceSpannedText(
                                    R.id.tv_coupon_get_arr_condition,
                                    R.string.coupon_condition_arr_direction_format,
                                    R.color.color_black_333333,
                                    R.string.coupon_open_bracket_close,
                                    sbArrDirection.toString(),
                                    null
                            );

                            findViewById(R.id.tv_coupon_get_arr_condition).setVisibility(View.VISIBLE);

                            adultPriceDisplayFlg = true;
                        } else {
                            findViewById(R.id.tv_coupon_get_arr_condition).setVisibility(View.GONE);
                        }
                    } else {
                        findViewById(R.id.tv_coupon_get_arr_condition).setVisibility(View.GONE);
                    }

                    // The minimum stay value is inserted into the format unchanged.
                    if(!TextUtils.isEmpty(couponInfo.minTourDate)) {

                        setResourceSpannedText(
                                R.id.tv_coupon_get_min_tour_date_condition,
                                R.string.coupon_condition_min_tour_date_format,
                                R.color.color_black_333333,
                                R.string.coupon_min_tour_date_close,
                                couponInfo.minTourDate,
                                null
                        );

                        findViewById(R.id.tv_coupon_get_min_tour_date_condition).setVisibility(View.VISIBLE);

                        adultPriceDisplayFlg = true;
                    } else {
                        findViewById(R.id.tv_coupon_get_min_tour_date_condition).setVisibility(View.GONE);
                    }

                    // With no condition row shown, the price-condition row shows the plain
                    // no-decision text without the coloured prefix.
                    if(!adultPriceDisplayFlg) {
                        TextView tvAdultPrice = (TextView) findViewById(R.id.tv_coupon_get_adult_price_condition);
                        tvAdultPrice.setText(
                                getString(R.string.coupon_condition_no_decision)
                        );

                        tvAdultPrice.setVisibility(View.VISIBLE);
                    }

                    // Builds one line per deepest area level. Example: prefecture K with large
                    // area L holding small areas S1 and S2 gives "K>L>S1\nK>L>S2"; a large area
                    // without small areas gives "K>L"; a prefecture without large areas gives "K".
                    if(couponInfo.yadKenAreaInfoList != null && !couponInfo.yadKenAreaInfoList.isEmpty()) {

                        StringBuilder sbYadAreaInfo = new StringBuilder();
                        for(CouponGetResponse.YadKenAreaInfo yadKenAreaInfo : couponInfo.yadKenAreaInfoList) {

                            String kenName = yadKenAreaInfo.kenName;

                            if(yadKenAreaInfo.yadLrgAreaInfoList != null && !yadKenAreaInfo.yadLrgAreaInfoList.isEmpty()) {

                                for(CouponGetResponse.YadLrgAreaInfo yadLrgAreaInfo : yadKenAreaInfo.yadLrgAreaInfoList) {

                                    String lrgName = yadLrgAreaInfo.lrgName;

                                    if(yadLrgAreaInfo.yadSmlAreaInfoList != null && !yadLrgAreaInfo.yadSmlAreaInfoList.isEmpty()) {
                                        for(CouponGetResponse.YadSmlAreaInfo yadSmlAreaInfo : yadLrgAreaInfo.yadSmlAreaInfoList) {
                                            String smlName = yadSmlAreaInfo.smlName;

                                            if(sbYadAreaInfo.length() != 0) {
                                                sbYadAreaInfo.append("\n");
                                            }

                                            sbYadAreaInfo
                                                    .append(kenName)
                                                    .append(">")
                                                    .append(lrgName)
                                                    .append(">")
                                                    .append(smlName);
                                        }
                                    } else {
                                        if(sbYadAreaInfo.length() != 0) {
                                            sbYadAreaInfo.append("\n");
                                        }

                                        sbYadAreaInfo
                                                .append(kenName)
                                                .append(">")
                                                .append(lrgName);
                                    }
                                }
                            } else {
                                if(sbYadAreaInfo.length() != 0) {
                                    sbYadAreaInfo.append("\n");
                                }

                                sbYadAreaInfo.append(kenName);
                            }
                        }

                        setTextIfNotEmpty(
                                R.id.tv_coupon_get_yad_area_condition,
                                sbYadAreaInfo.toString());

                        findViewById(R.id.ll_coupon_get_yad_container).setVisibility(View.VISIBLE);
                    } else {
                        // An empty or missing list shows the all-area text, so the accommodation
                        // area container is visible in both branches.
                        setTextIfNotEmpty(R.id.tv_coupon_get_yad_area_condition, getString(R.string.coupon_condition_all_area));
                        findViewById(R.id.ll_coupon_get_yad_container).setVisibility(View.VISIBLE);
                    }

                    couponInfoDetailsContainer.setVisibility(View.VISIBLE);
                } else {
                    couponInfoDetailsContainer.setVisibility(View.GONE);
                }
                break;
            }
            case "3":
            case "4":
            default:
                couponInfoDetailsContainer.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Day labels in Japanese, ordered Monday first, in the same order buildStayDaysText checks the
     * flags.
     */
    public enum Weekday {
        MONDAY("月曜日"),
        TUESDAY("火曜日"),
        WEDNESDAY("水曜日"),
        THURSDAY("木曜日"),
        FRIDAY("金曜日"),
        SATURDAY("土曜日"),
        SUNDAY("日曜日");

        public String label;

        Weekday(String label) {
            this.label = label;
        }

        /**
         * Static shortcut used by appendWeekday; weekday must be non-null.
         */
        public static String getWeekdayLabel(Weekday weekday) {
            return weekday.getLabel();
        }

        public final String getLabel() {
            return label;
        }
    }

    /**
     * Puts the coupon_separator_weekdays string before every label except the first, so the result
     * has no leading separator.
     */
    public final void appendWeekday(StringBuilder sb, Weekday weekday) {
        if(sb.length() != 0) {
            sb.append(getString(R.string.coupon_separator_weekdays));
        }
        sb.append(Weekday.getWeekdayLabel(weekday));
    }

    /**
     * Checks the seven stay flags from Monday to Sunday, counting and appending each one set to
     * "1". Example: only Saturday and Sunday flagged gives "土曜日", the separator, then "日曜日",
     * passed into coupon_stay_days_format.
     */
    @Nullable
    public final String buildStayDaysText(@Nullable CouponInfo couponInfo) {
        if(couponInfo == null) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        int dayCount = 0;

        if("1".equals(couponInfo.stayDayOfWeekMon)) {
            dayCount += 1;
            appendWeekday(sb, Weekday.MONDAY);
        }
        if("1".equals(couponInfo.stayDayOfWeekTue)) {
            dayCount += 1;
            appendWeekday(sb, Weekday.TUESDAY);
        }
        if("1".equals(couponInfo.stayDayOfWeekWed)) {
            dayCount += 1;
            appendWeekday(sb, Weekday.WEDNESDAY);
        }
        if("1".equals(couponInfo.stayDayOfWeekThur)) {
            dayCount += 1;
            appendWeekday(sb, Weekday.THURSDAY);
        }
        if("1".equals(couponInfo.stayDayOfWeekFri)) {
            dayCount += 1;
            appendWeekday(sb, Weekday.FRIDAY);
        }
        if("1".equals(couponInfo.stayDayOfWeekSat)) {
            dayCount += 1;
            appendWeekday(sb, Weekday.SATURDAY);
        }
        if("1".equals(couponInfo.stayDayOfWeekSun)) {
            dayCount += 1;
            appendWeekday(sb, Weekday.SUNDAY);
        }

        // No flagged day or all seven flagged both return null, so the caller shows no weekday
        // restriction.
        if(sb.length() == 0 || dayCount == 7) {
            return null;
        }

        return String.format(getString(R.string.coupon_stay_days_format), sb.toString());
    }

    /**
     * An empty source or a missing view leaves the view's current text unchanged rather than
     * clearing it.
     */
    public final void setTextIfNotEmpty(@IdRes int id, @Nullable String source) {
        TextView tv = findViewById(id);

        if(tv != null && !TextUtils.isEmpty(source)) {
            tv.setText(source);
        }
    }

    /**
     * Passes an empty sub value, so setSpannedText uses the one-argument form of the format
     * string.
     */
    public final void setResourceSpannedTextNoSuffix(
            @IdRes int id,
            @StringRes int srcPrefix,
            @ColorRes int srcColor,
            @StringRes int srcFormat,
            @Nullable String srcSource) {

        TextView tvSpanned = (TextView) findViewById(id);

        setSpannedText(
                tvSpanned,
                getString(srcPrefix),
                ContextCompat.getColor(getApplicationContext(), srcColor),
                getString(srcFormat),
                srcSource,
                "");
    }

    /**
     * Resolves the string and colour resources; a null sub value also makes setSpannedText use the
     * one-argument format.
     */
    public final void setResourceSpannedText(
            @IdRes int id,
            @StringRes int srcPrefix,
            @ColorRes int srcColor,
            @StringRes int srcFormat,
            @Nullable String srcSource,
            @Nullable String srcSourceSub) {

        TextView tvSpanned = (TextView) findViewById(id);

        setSpannedText(
                tvSpanned,
                getString(srcPrefix),
                ContextCompat.getColor(getApplicationContext(), srcColor),
                getString(srcFormat),
                srcSource,
                srcSourceSub);
    }

    /**
     * Returns without changing the view when the target is null or the prefix, format or source is
     * empty. Otherwise the prefix is coloured and the formatted source is appended after it.
     */
    public final void setSpannedText(
            @Nullable TextView target,
            @Nullable String srcPrefix,
            @ColorInt int srcColor,
            @Nullable String srcFormat,
            @Nullable String srcSource,
            @Nullable String srcSourceSub) {

        if(target == null || TextUtils.isEmpty(srcPrefix) ||
                TextUtils.isEmpty(srcFormat) || TextUtils.isEmpty(srcSource)) {
            return;
        }

        // 文字装飾
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(srcPrefix);

        // The span is set before the formatted text is appended and is exclusive at both ends, so
        // only the prefix takes the colour.
        sb.setSpan(new ForegroundColorSpan(srcColor), 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        if(!TextUtils.isEmpty(srcSourceSub)) {
            // With a sub value the format receives two arguments, source then sub; otherwise only
            // the source.
            sb.append(String.format(srcFormat, srcSource, srcSourceSub));
        } else {
            sb.append(String.format(srcFormat, srcSource));
        }

        // テキスト設定反映
        target.setText(sb);
    }

    /**
     * Second half of the handshake with bindData: the content is shown here only when binding has
     * already set dataReady, otherwise bindData shows it when it finishes.
     */
    public final void markImageReady() {
        synchronized (readyState) {
            readyState.imageReady = true;
            if (readyState.dataReady) {
                showContent();
            }
        }
    }

    /**
     * Flags guarded by locking the instance itself; both start false and are reset by bindData.
     */
    public static class LoadState {
        public boolean imageReady;
        public boolean dataReady;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with other request codes are ignored here.
        if (requestCode == REQ_CODE_LOGIN) {
            if (resultCode == RESULT_OK) {
                // After a successful login the token is read again; a missing token or a cancelled
                // login closes the screen instead of leaving the loading view up.
                String membershipId = JalanAuth.getAccessToken(getApplicationContext());
                if (!TextUtils.isEmpty(membershipId)) {
                    startCouponGet(couponId, membershipId);
                } else {
                    finish();
                }
            } else {
                finish();
            }
        }
    }

    /**
     * Campaign types "2" and "3" map to one URL string resource and "4" to another; any other type
     * leaves url null. The chosen URL passes through AnalyticsUtils.buildURL before it is opened
     * as an ACTION_VIEW intent.
     */
    public final void openCampaignUrl(String type) {

        String url = null;
        switch (type) {
            case "2":
            case "3":
                url = getString(R.string.coupon_campaign_url_no_4);
                break;
            case "4":
                url = getString(R.string.coupon_campaign_url_4);
                break;
        }

        Uri uri = Uri.parse(
                AnalyticsUtils.getInstance(getApplication()).buildURL(url)
        );
        ActivityHelper.of(this).startSafely(new Intent(Intent.ACTION_VIEW, uri));
    }
}
