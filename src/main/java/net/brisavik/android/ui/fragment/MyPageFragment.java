/*
 * Runs the member page screen: onCreateView inflates the layout, stores the views in fields and
 * binds every row's click handler, and refreshPage and refreshLoginState then either launch the
 * login flow or show the logged-in content and call loadMailAddress. That request runs in the
 * background, and its callback fills the member view, wires the info dialogs and only then asks
 * LinkageAdGlimpseApi for offers. The offers come back through initOfferLayout, which renders up
 * to two hotels, sends tracking and finally decides whether to show the questionnaire guidance.
 * Logout runs under a lock with a progress dialog and reports the outcome to a host activity that
 * implements LoginStateListener. The fields refreshPending, nickName, adParams and
 * isOfferAvailable carry state between these steps, so the order in which the callbacks arrive
 * matters.
 */
package net.brisavik.android.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import jp.co.velravik.rs1.androidlib.jws.JwsSettings;

import app.common.core.refresh.RefreshChecker;
import common.app.core.feature.InfoBannerController;
import common.app.core.feature.Questionnaire;
import app.api.TransitionConfig;
import net.brisavik.android.ui.dialog.SimpleAlertDialogFragment;
import app.dialog2.NetworkErrorDialogFragment;
import app.search.RequestLauncher;
import android.util.Log;
import common.app.core.util.AppPreferences;
import app.search.FeatureToggle;
import app.search.PlanBadgeUtils;
import net.brisavik.android.util.AlertDialogFactory;
import app.search.TaxRateUpdater;
import app.search.LoginLauncher;
import app.search.UrlResolver;

import net.brisavik.android.activity.BookmarkListActivity;
import net.brisavik.android.activity.BrowsingHistoryListActivity;
import net.brisavik.android.activity.HomeActivity;
import net.brisavik.android.activity.MyPageActivity;
import net.brisavik.android.activity.OffersActivity;
import net.brisavik.android.activity.PlanDetailActivity;
import net.brisavik.android.activity.ReservationListActivity;
import net.brisavik.android.activity.SightseeingWannaGoActivity;
import net.brisavik.android.analytics.Action;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Event;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.analytics.State;
import net.brisavik.android.auth.AuthJsonTask;
import net.brisavik.android.auth.AuthTask;
import net.brisavik.android.auth.JalanAuth;
import net.brisavik.android.auth.LogoutHandler;
import net.brisavik.android.auth.R;
import net.brisavik.android.auth.json.model.MailAddress;
import net.brisavik.android.condition.SearchCondition;
import net.brisavik.android.rentacar.JalanRentacarActivity;
import net.brisavik.android.rest.LinkageAdGlimpseApi;
import net.brisavik.android.rest.client.LinkageAdRCOAggregateClient;
import net.brisavik.android.rest.jws.ResponseEntity;
import net.brisavik.android.ui.MyPageMemberInfoView;
import net.brisavik.android.ui.PicassoImageView;
import net.brisavik.android.ui.RoomRateView;
import net.brisavik.android.util.ActivityHelper;
import net.brisavik.android.ws.json.AuthJsonWsManager;
import net.brisavik.android.ws.json.LinkageAdGlimpse;

import app.net.NetworkUtils;
import app.net.ToastUtils;

/**
 * マイページ
 */
public final class MyPageFragment extends Fragment implements QuestionnaireGuidanceFragment.Listener, LinkageAdGlimpseApi.LinkageAdGlimpseCallBack, RefreshChecker.Listener {
    /**
     * Built from the activity class's simple name rather than this fragment's; its only use here
     * is as the log tag in extractAdCode.
     */
    public static final String TAG = MyPageActivity.class.getSimpleName();

    /**
     * ログイン状態移行のリスナ
     */
    public interface LoginStateListener {

        /**
         * ログイン画面のキャンセル時、ログアウト後に呼ばれる
         */
        void onLoginStateChanged(boolean isAlready);
    }

    /**
     * Held by both logout and onLogoutResult, so starting a logout task and handling its result
     * are serialized against each other.
     */
    public final ReentrantLock lock = new ReentrantLock();
    /**
     * refreshPage resets this to child 0, and showLoggedInView moves it to child 1 only when an
     * access token is present; nothing here moves it back to child 0 except refreshPage.
     */
    public ViewFlipper contentFlipper; // 表示の切り替え
    public LinearLayout loadingLayout; // ロード中ビュー
    public ProgressBar progressBar;
    public InfoBannerController viewTracker;
    public LinkageAdGlimpseApi linkageAdApi;
    /**
     * Reset and hidden while the mail address request runs, then made visible again at the end of
     * onMailAddressLoaded whatever the outcome.
     */
    public MyPageMemberInfoView memberInfoView;
    public TextView bannerView;
    public View questionnaireContainer;
    public TextView stageInfoView;
    public TextView pointInfoView;
    public TextView couponInfoView;
    public TextView reviewInfoView;
    /**
     * These two, like the other info views above, get their click listeners only after a
     * successful member info load, so before that they do nothing when tapped.
     */
    public TextView dpointInfoView; public TextView pointServiceInfoView;
    public View offerSection; public ViewGroup offerContainer;
    public ViewGroup offerThirdContainer; public ViewGroup offerSecondaryContainer;
    /**
     * Created in onCreateView and cancellable by the user; logout shows it, and onLogoutResult or
     * cancelLogoutTask dismiss it.
     */
    public Button offerDetailButton; public ProgressDialog progressDialog;
    /**
     * adParams is stored by initOfferLayout and later copied into the offer list intent; nickName
     * is filled from member info, shown in the offer header, and read by cancelMailAddressTask to
     * decide whether a reload is needed.
     */
    public HashMap<String, String> adParams; public String nickName;

    /**
     * Kept so that a second logout call, or cancelLogoutTask, can cancel the task still in flight
     * before a new one starts.
     */
    public AuthTask<LogoutHandler> logoutTask;
    public AuthJsonTask<MailAddress> mailAddressTask;
    /**
     * Set by cancelMailAddressTask when a load was cut off before any nickname arrived; onResume
     * reloads and clears it, and onMailAddressLoaded clears it on any completion.
     */
    public boolean refreshPending = false;

    /**
     * Registered while the fragment is being constructed, as the Activity Result API requires
     * registration before the fragment is created; every login launched by showLoginScreen returns
     * through handleLoginResult.
     */
    public final ActivityResultLauncher<Intent> resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> handleLoginResult(result));
    /**
     * Written by initOfferLayout before it binds the offer hotels, because bindOfferHotel passes
     * this value on to the price view.
     */
    public boolean isOfferAvailable = false;

    /**
     * 各ボタンリスナ設定
     */
    public final void bindClickListeners(View rootView) {
        // Rows are looked up in the freshly inflated root passed in, since getView() is still null
        // while onCreateView is running; memberInfoView must already be assigned because the last
        // statement registers a listener on it.
        rootView.findViewById(R.id.my_page_member_info).setOnClickListener(v -> openMemberInfo(v));
        rootView.findViewById(R.id.my_page_change_password).setOnClickListener(v -> openPasswordChange(v));
        rootView.findViewById(R.id.my_page_mail_receipt_config).setOnClickListener(v -> openMailReceptionSettings(v));
        TextView idNewsSettings = rootView.findViewById(R.id.my_page_recruit_id_news_settings_receipt);
        idNewsSettings.setOnClickListener(v -> openIdNewsSettings(v));

        rootView.findViewById(R.id.my_page_reservation_list_all).setOnClickListener(v -> openReservationListAll(v));
        rootView.findViewById(R.id.my_page_reservation_list).setOnClickListener(v -> openReservationList(v));
        rootView.findViewById(R.id.my_page_jalan_pack_reservation_inquiryJal).setOnClickListener(v -> openJalanPackJalReservationInquiry(v));
        rootView.findViewById(R.id.my_page_jalan_jp_reservation_iquiryAna).setOnClickListener(v -> openJalanPackAnaReservationInquiry(v));
        rootView.findViewById(R.id.my_page_jalan_pack_reservation_inquiryJr).setOnClickListener(v -> openJalanPackJrReservationInquiry(v));
        rootView.findViewById(R.id.my_page_jalan_activity_reservation_inquiry).setOnClickListener(v -> openActivityReservationInquiry(v));
        // The rental car row gets a listener only while the activity is alive; if it is finishing
        // at this point, that row stays without a click handler.
        if (getActivity() != null && !getActivity().isFinishing()) {
            TextView rentacarButton = rootView.findViewById(R.id.my_page_jalan_rentacar_reservation_inquiry);
            // アプリ内のレンタカー画面で開けるか
            final boolean enableRentacar = !FeatureToggle.isEnabled() && AppPreferences.isRentacarAppEnabled(getActivity());
            // The in-app decision needs the feature toggle off and the rental car preference on,
            // and it is fixed when listeners are bound; in that mode the button's compound
            // drawables are cleared.
            if (enableRentacar) {
                rentacarButton.setCompoundDrawables(null, null, null, null);
            }
            // The captured flag is passed in so the click opens the in-app screen or the web page
            // according to the decision made above.
            rentacarButton.setOnClickListener(v -> openRentacar(enableRentacar, v));
        }
        rootView.findViewById(R.id.my_page_overseas_reservation_howto).setOnClickListener(v -> openOverseasReservationHowto(v));
        rootView.findViewById(R.id.my_page_receipt_display).setOnClickListener(v -> openReceiptDisplay(v));
        rootView.findViewById(R.id.my_page_bookmark_llist).setOnClickListener(v -> openBookmarkList(v));
        rootView.findViewById(R.id.my_page_browse_history).setOnClickListener(v -> openBrowsingHistory(v));
        rootView.findViewById(R.id.my_page_review_post).setOnClickListener(v -> openPostHotelReview(v));
        rootView.findViewById(R.id.my_page_review_list).setOnClickListener(v -> openReviewList(v));
        rootView.findViewById(R.id.my_page_sightseeing_gourmet_search).setOnClickListener(v -> openKankouGourmet(v));
        TextView pointBalance = rootView.findViewById(R.id.my_page_about_point_balance);
        pointBalance.setOnClickListener(v -> openPointBalance(v));
        // This listener is replaced on the same view whenever bindDpointLinkListener runs, from
        // refreshPage, onResume or onRefresh.
        TextView dpointAbout = rootView.findViewById(R.id.my_page_about_dpoint);
        dpointAbout.setOnClickListener(v -> openDpointAbout(v));
        rootView.findViewById(R.id.my_page_about_coupon_list).setOnClickListener(v -> openCouponList(v));
        // Stored for onResume, which hands it to the banner controller to update on every resume.
        bannerView = rootView.findViewById(R.id.banner_view);
        rootView.findViewById(R.id.my_page_about_wannago_list).setOnClickListener(v -> openSightseeingWannaGo(v));
        // Relies on memberInfoView having been found in onCreateView before this method is called.
        memberInfoView.setOnClickListener(MyPageMemberInfoView.ColumnType.SHOW_STAGE_SCORE_TRANSITION, v -> showStageScoreGuide(v));
    }

    // 会員ステージ関連
    private void showStageScoreGuide(View v) { showStringDialog(getContext().getApplicationContext(), 2131823729);}
    /**
     * Each one-line handler here shows a string resource through showStringDialog, which formats
     * it with the same settings value twice; the View parameter only matches the click listener
     * lambda shape.
     */
    private void showStageGuide(View v) { showStringDialog(getContext().getApplicationContext(), 2131823729);}
    private void showRankDetail(View v) { showStringDialog(getContext().getApplicationContext(), 2131823728);}
    private void showCouponInfo(View v) { showStringDialog(getContext().getApplicationContext(), 2131823714);}
    private void showStageInfo(View v) {showStringDialog(getContext().getApplicationContext(), 2131823718);}
    private void showCampaignInfo(View v) { showStringDialog(getContext().getApplicationContext(), 2131823724);}
    private void showRankInfo(View v) { showStringDialog(getContext().getApplicationContext(), 2131823728);}
    /**
     * Formats the resource with the settings base value and with that base followed by
     * stageGroupName, the label chosen in onMailAddressLoaded, then shows the result as a message
     * dialog.
     */
    private void showStageDetail(final Context appContext, String stageGroupName, View v) {
        String url = getString(2131823713, JwsSettings.c(appContext),
              JwsSettings.c(appContext) + stageGroupName);
        ActivityHelper.of(getActivity()).showMessageDialog(url);
    }
    private void showScoreInfo(View v) {showStringDialog(getContext().getApplicationContext(), 2131823718);}
    /**
     * Opens a dialog built from its own layout, with a single positive button that just dismisses
     * it.
     */
    private void showScoreCompensation(final View view) {
        //連打対策
        view.setClickable(false);
        new Handler().postDelayed (new Runnable() {
            @Override
            public void run() {
                view.setClickable(true);
            }
        }, 1000L);

        // Inflated with a null parent because the AlertDialog builder supplies the container
        // through setView.
        final View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_dp_transit_detail, null);
        final TextView descriptionText = dialogView.findViewById(R.id.content);
        // LinkMovementMethod makes any link spans in the description text respond to taps instead
        // of rendering as plain text.
        descriptionText.setMovementMethod(LinkMovementMethod.getInstance());
        AlertDialogFactory.createBuilder(getContext()).setView(dialogView)
                .setPositiveButton(2131822621, (dialog, which) -> dialog.dismiss()).show();
    }

    /**
     * Reads the page address from resources, resolves it against the settings base through
     * UrlResolver, and opens it through openUrl, which adds the analytics parameters.
     */
    private void openPointColumn(final Context appContext, Resources res, View v) {
        final String pointTopUrl = res.getString(2131822758);
        final String pointUrl = UrlResolver.resolveSiteUrlWithBase(appContext, pointTopUrl, JwsSettings.c(appContext));
        openUrl(pointUrl);
    }
    private void openSightseeingWannaGo(View v) {
        startActivity(new Intent(getActivity(), SightseeingWannaGoActivity.class));
    }
    /**
     * Reuses the reservation list screen; the page extra picks the review posting mode, just as
     * the other two reservation handlers pick their own modes.
     */
    private void openPostHotelReview(View v) {
        startActivity(new Intent(getActivity(), ReservationListActivity.class)
                .putExtra("page", Page.POST_HOTEL_REVIEW));
    }
    /**
     * The guard comes first because buildPageUri and the analytics call both need a live activity
     * and context.
     */
    private void openReviewList(View v) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        Uri reviewListUri = buildPageUri("ji/pc/jit6001Login.do?TEMP1=&TEMP4=LEVEL_K&TEMP5=https://www.travel-booking.example/uw/uwp8100/uww8102init.do");
        openUri(reviewListUri);
        AnalyticsUtils.getInstance(getActivity().getApplication()).trackPageView(Action.MY_PAGE_TAP_REVIEW_LIST);
    }
    private void openKankouGourmet(View v) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        Uri gourmetUri = buildPageUri("ou/oup6000/ouw6001.do?kuchikomiRootCd=2&TEMP4=LEVEL_K&STATUS=0");
        openUri(gourmetUri);
        AnalyticsUtils.getInstance(getActivity().getApplication()).trackPageView(Action.MY_PAGE_TAP_KANKOU_GOURMET_SPOT);
    }
    private void openBookmarkList(View v) {
        startActivity(new Intent(getActivity(), BookmarkListActivity.class));
    }
    private void openBrowsingHistory(View v) {
        startActivity(new Intent(getActivity(), BrowsingHistoryListActivity.class));
    }
    /**
     * Opens a fixed absolute address through startSafely directly, so it skips both the custom
     * server switch in buildPageUri and the analytics decoration in openUrl.
     */
    private void openPointBalance(View v) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        ActivityHelper.of(getActivity()).startSafely(new Intent(Intent.ACTION_VIEW, Uri.parse("https://points.member-portal.example/point/balanceRef/")));
        AnalyticsUtils.getInstance(getActivity().getApplication()).trackPageView(Action.MY_PAGE_TAP_POINT_CONFIRMATION);
    }
    /**
     * Same target and tracking action as openDpointAbout; this is the handler that
     * bindDpointLinkListener installs on the row.
     */
    private void openDpointLink(View v) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        ActivityHelper.of(getActivity()).startSafely(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(2131823754))));
        AnalyticsUtils.getInstance(getActivity().getApplication()).trackAction(Action.MY_PAGE_TAP_ABOUT_LINK_DPOINT_PONTAPOINT);
    }
    private void openDpointAbout(View v) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        ActivityHelper.of(getActivity()).startSafely(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(2131823754))));
        AnalyticsUtils.getInstance(getActivity().getApplication()).trackAction(Action.MY_PAGE_TAP_ABOUT_LINK_DPOINT_PONTAPOINT);
    }
    private void openCouponList(View v) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Built through buildPageUri, so on a custom server build the same path is opened against
        // the settings base instead of the default host.
        openUri(buildPageUri("uw/uwp7800/uww7803.do"));
        AnalyticsUtils.getInstance(getActivity().getApplication()).trackPageView(Action.MY_PAGE_TAP_ACQUIRED_COUPON_LIST);
    }

    // 各種予約問い合わせ
    private void openOverseasReservationHowto(View v) {
        // Unlike its neighbours this handler has no liveness guard and sends no analytics event.
        openUri(buildPageUri("jalan/doc/howto/03yoyaku_kaigai.html"));
    }
    private void openActivityReservationInquiry(View v) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        Uri yoyakuActivityUri = buildPageUri("jalan/activity/doc/howto/yoyaku.html");
        openUri(yoyakuActivityUri);
        AnalyticsUtils.getInstance(getActivity().getApplication()).trackPageView(Action.MY_PAGE_TAP_JALAN_ACTIVITY_RESERVATION_INQUIRY);
    }
    private void openReservationList(View v) {
        startActivity(new Intent(getActivity(), ReservationListActivity.class)
                .putExtra("page", Page.RESERVATION_HISTORY_LIST));
    }
    private void openReservationListAll(View v) {
        startActivity(new Intent(getActivity(), ReservationListActivity.class)
                .putExtra("page", Page.RESERVATION_LIST));
    }
    private void openReceiptDisplay(View v) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        Uri receiptDisplayUri = buildPageUri("ji/pc/jit6001Login.do?TEMP1=&TEMP4=LEVEL_R&TEMP5=https://www.travel-booking.example/uw/uwp5600/uww5601Init.do");
        openUri(receiptDisplayUri);
        AnalyticsUtils.getInstance(getActivity().getApplication()).trackPageView(Action.MY_PAGE_TAP_RECEIPT_DISPLAY);
    }
    /**
     * Shares the guard and the tracking call between both branches, so the same page view action
     * is logged whether the app screen or the web page opens.
     */
    private void openRentacar(boolean isRentacarEnabled, View v) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (isRentacarEnabled) {
            // アプリで表示
            ActivityHelper helper = ActivityHelper.of(getActivity());
            // The transition config asks the rental car activity to open on its reservation list,
            // and FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing instance of it
            // in the task.
            TransitionConfig.TransitionConfigBuilder builder = new TransitionConfig.TransitionConfigBuilder();
            builder.useReservationList();
            helper.startSafely(JalanRentacarActivity.createIntent(getActivity(),
                    builder.build()).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        } else {
            // Webビューで表示
            openUri(buildPageUri("rentacar/mypage/"));
        }
        AnalyticsUtils.getInstance(getActivity().getApplication()).trackPageView(Action.MY_PAGE_TAP_JALAN_RENTACAR_RESERVATION_INQUIRY);
    }
    /**
     * This and the next two inquiry handlers pass absolute addresses to openUrl, which adds
     * analytics parameters but never applies the custom server endpoint.
     */
    private void openJalanPackAnaReservationInquiry(View v) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        openUrl("https://www.travel-booking.example/jalan/doc/howto/03yoyaku_ana.html");
        AnalyticsUtils.getInstance(getActivity().getApplication()).trackPageView(Action.MY_PAGE_TAP_JALAN_PACK_ANA_RESERVATION_INQUIRY);
    }
    private void openJalanPackJalReservationInquiry(View v) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        openUrl("https://www.travel-booking.example/jalan/doc/howto/03yoyaku_jal.html");
        AnalyticsUtils.getInstance(getActivity().getApplication()).trackPageView(Action.MY_PAGE_TAP_JALAN_PACK_JAL_RESERVATION_INQUIRY);
    }
    private void openJalanPackJrReservationInquiry(View v) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        openUrl("https://tours.partner-agency.example/MyPage/member_sp/JMP000101_SP.aspx");
        AnalyticsUtils.getInstance(getActivity().getApplication()).trackPageView(Action.MY_PAGE_TAP_JALAN_PACK_JR_RESERVATION_INQUIRY);
    }
    // パスワード・メール受信設定
    // 会員情報変更
    private void openMemberInfo(View v) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        Uri infoUri = buildPageUri("ji/pc/jit1001.do?FNC=JIPFN003");
        openUri(infoUri);
        AnalyticsUtils.getInstance(getActivity().getApplication()).trackPageView(Action.MY_PAGE_TAP_MEMBER_INFO_INQUIRY_OR_CHANGE);
    }
    private void openPasswordChange(View v) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        Uri uri = buildPageUri("ji/pc/jit1001.do?fn=fn_chgPassMp");
        openUri(uri);
        AnalyticsUtils.getInstance(getActivity().getApplication()).trackPageView(Action.MY_PAGE_TAP_PASSWORD_CHANGE);
    }
    private void openMailReceptionSettings(View v) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        Uri mailUri =  buildPageUri("ji/pc/jit1001.do?FNC=JIPFN002");
        openUri(mailUri);
        AnalyticsUtils.getInstance(getActivity().getApplication()).trackPageView(Action.MY_PAGE_TAP_MAIL_RECEPTION_SETTINGS);
    }
    private void openIdNewsSettings(View v) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        ActivityHelper.of(getActivity()).startSafely(new Intent(Intent.ACTION_VIEW, Uri.parse("https://points.member-portal.example/member/mailRcvConf/")));
        AnalyticsUtils.getInstance(getActivity().getApplication()).trackPageView(Action.MY_PAGE_TAP_RECRUIT_ID_NEWS_RECEPTION_SETTINGS);
    }

    // オファー
    private void openOfferList(LinkageAdGlimpse res, View v) {
        AnalyticsUtils.getInstance(getActivity().getApplication()).trackEvent(Action.MY_PAGE_TAP_OFFER_PLAN_LIST, Event.LINK_OFFER_LIST);
        Intent intent = new Intent(getActivity(), OffersActivity.class)
                .putExtra("page", Page.USER_AD_ITEM)
                .putExtra("title", getResources().getString(2131823589))
                .putExtra("offer_theme_param", "TG_MYP_");
        // Copies the ad parameters stored by initOfferLayout into the intent so the offer list can
        // repeat the same request.
        RequestLauncher.putMapIntoIntent(intent, adParams);
        // The tracking extra is a four-element array: two fixed tags followed by the ad code and
        // the display code of the first target ad.
        intent.putExtra("key_ad_sitecatalyst", new String[]{"TG", "MYP", res.targetAdv.get(0).advCd, res.targetAdv.get(0).advDispCd});
        startActivity(intent);
    }
    /**
     * Builds the plan detail intent from the hotel and plan bound in bindOfferHotel; adCode is the
     * value extractAdCode pulled from the plan address and may be an empty string.
     */
    private void openPlanDetail(LinkageAdGlimpse.TargetAdv.Hotel hotel, LinkageAdGlimpse.TargetAdv.Hotel.Plan plan, String adCode, String advDispCd, View v) {
        AnalyticsUtils.getInstance(getActivity().getApplication()).trackEvent(Action.MY_PAGE_TAP_OFFER_PLAN, Event.LINK_OFFER_PLAN);
        Intent intent = new Intent(getActivity(), PlanDetailActivity.class)
            .putExtra("page", Page.USER_AD_ITEM)
            .putExtra("hotel_code", hotel.yadNo)
            .putExtra("hotel_name", hotel.yadName)
            .putExtra("plan_code", plan.planCd)
            .putExtra("plan_name", plan.planName)
            .putExtra("room_code", plan.roomTypeCd)
            .putExtra("offer_theme_param", "TG_MYP_");
        // The search condition is attached only when inStockNum parses as an int. For example, "3"
        // sets roomCount to 3, while a non-numeric value sends no search_condition extra.
        if (!TextUtils.isEmpty(plan.inStockNum)) {
            final SearchCondition searchCondition = new SearchCondition();
            try {
                int inStockNum = Integer.parseInt(plan.inStockNum);
                searchCondition.roomCount = inStockNum;
                intent.putExtra("search_condition", searchCondition);
            } catch (NumberFormatException e) {
                // 数値でない場合は何もしない
            }
        }
        // The ad log extra combines fixed codes with the hotel, plan and room identifiers, so
        // every tap logs exactly which offer row was opened.
        intent.putExtra("key_ad_sitecatalyst", new String[]{"TG", "MYP", adCode, advDispCd})
            .putExtra("key_ad_log", RequestLauncher.buildTrackingParams(getContext().getApplicationContext(),
                  "TGU", adCode, hotel.yadNo, plan.planCd, plan.roomTypeCd, "UALA001", "UAL3201"));
        startActivity(intent);
    }

    /**
     * 画面表示初期化
     */
    public void refreshPage() {
        // The flipper is reset to its first child before the login check, so a logged-out user
        // keeps that child while the login screen opens on top of it.
        if ((getContext() == null) || (getActivity() == null || getActivity().isFinishing())) {
            return;
        }
        contentFlipper.setDisplayedChild(0);
        // dポイント関連のリスナの更新
        bindDpointLinkListener();
        // Runs the token check, which either loads member data or launches login; the page view
        // below is tracked only for logged-in users under HomeActivity.
        refreshLoginState();
        // マイページ表示のトラッキング
        if (JalanAuth.isAccessTokenAvailable(getContext().getApplicationContext()) && getActivity() instanceof HomeActivity) {
            AnalyticsUtils.getInstance(getActivity().getApplication()).trackPageView(State.MY_PAGE);
        }
    }

    /**
     * ログイン状態の有無に応じ表示切り替え、
     * その後メールアドレス取得呼び出し
     */
    public final void refreshLoginState() {
        // Central branch point: with a token it flips to the content and starts the mail address
        // load, without one it launches the login screen.
        if ((getContext() == null) || (getActivity() == null || getActivity().isFinishing())) {
            return;
        }
        boolean isAlready = JalanAuth.isAccessTokenAvailable(getContext().getApplicationContext());
        // Passing false here changes nothing, because showLoggedInView only ever switches the
        // flipper forward to child 1.
        showLoggedInView(isAlready);
        if (isAlready) {
            loadMailAddress();
        } else {
            showLoginScreen();
        }
    }

    /**
     * Moves the flipper only for true; callers rely on child 0 already being shown for the
     * logged-out case.
     */
    public final void showLoggedInView(boolean isAlready) {
        if (isAlready) {
            contentFlipper.setDisplayedChild(1);
        }
    }

    /**
     * メールアドレス取得
     */
    public final void loadMailAddress() {
        // Every member load starts here, from refreshLoginState, handleLoginResult and onResume
        // when refreshPending is set.
        if ((getContext() == null) || (getActivity() == null || getActivity().isFinishing())) {
            return;
        }
        // The member view is cleared and hidden while the request runs; onMailAddressLoaded makes
        // it visible again together with hiding the loading views.
        memberInfoView.reset();
        memberInfoView.setVisibility(View.GONE);
        // LinkedHashMap keeps the two request parameters in insertion order, each set to the value
        // "1".
        Map params = new LinkedHashMap<>();
        params.put("query_type", "1");
        params.put("stageInfoUpdateFlg", "1");

        // The task reference is kept so cancelMailAddressTask, called from onStop and logout, can
        // cancel it.
        this.mailAddressTask = new AuthJsonWsManager(getContext()).post(AuthJsonWsManager.AuthAction.MAIL_ADDRESS, params, MailAddress.class, "");
        this.mailAddressTask.setCallback(this::onMailAddressLoaded);
        // THREAD_POOL_EXECUTOR lets this request run in parallel with other AsyncTasks instead of
        // waiting on the default serial executor.
        this.mailAddressTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * メールアドレス取得完了
     */
    private void onMailAddressLoaded(ResponseEntity<MailAddress> result) {
        // Cleared first, so any completed load, whether it succeeded or failed, stops onResume
        // from issuing another reload.
        refreshPending = false;
        if ((getActivity() != null && !getActivity().isFinishing())) {
            // Outcome table: a null result or a body or nickname that is null shows the error
            // dialog; status 401 shows a toast and relaunches login; only a body with a nickname
            // fills the page. For example, status 200 with a nickname set takes the fill path.
            if (result != null) {
                if (result.getStatusCode() != HttpURLConnection.HTTP_UNAUTHORIZED) {
                    if (result.getBody() != null) {
                        MailAddress address = result.getBody();
                        if (address.nickName != null) {
                            // Resources and the application context are captured here because the
                            // click lambdas below use them long after this callback returns.
                            Resources res = getResources();
                            final Context appContext = getContext().getApplicationContext();
                            // Stored before the offer request below, since initOfferLayout later
                            // shows this nickname in the offer header.
                            nickName = address.nickName;
                            memberInfoView.setMemberInfo(address);
                            memberInfoView.setOnClickListener(MyPageMemberInfoView.ColumnType.POINT_COLUMN, v -> openPointColumn(appContext, res, v));
                            memberInfoView.setOnClickListener(MyPageMemberInfoView.ColumnType.SHOW_DETAIL, v -> showRankInfo(v));
                            memberInfoView.setOnClickListener(MyPageMemberInfoView.ColumnType.SCORE_COLUMN, v -> showScoreInfo(v));
                            // 会員ステージ関連
                            memberInfoView.setMemberStageViews(address);
                            // The score compensation control gets its handler only when the
                            // preference enables it; otherwise nothing is registered.
                            if (AppPreferences.isScoreCompensationVisible(getContext())) {
                                memberInfoView.setScoreCompensation(v -> showScoreCompensation(v));
                            }
                            // An empty stage group id selects a fixed resource string; any other
                            // id is formatted into a second resource. For example, id "A" yields
                            // the second resource formatted with "A", and showStageDetail appends
                            // that text to the settings base.
                            String stageGroup = TextUtils.isEmpty(address.stageGroupId) ?
                                    res.getString(2131820579) : res.getString(2131820580, address.stageGroupId);
                            stageInfoView.setOnClickListener(v -> showStageDetail(appContext, stageGroup, v));
                            pointInfoView.setOnClickListener(v -> showRankDetail(v));
                            couponInfoView.setOnClickListener(v -> showStageGuide(v));
                            reviewInfoView.setOnClickListener(v -> showCouponInfo(v));
                            dpointInfoView.setOnClickListener(v -> showStageInfo(v));
                            pointServiceInfoView.setOnClickListener(v -> showCampaignInfo(v));
                            // Offers are requested only after a successful member load, so the
                            // offer section never appears for failed or unauthorized loads; the
                            // result comes back through initOfferLayout.
                            linkageAdApi.setLinkageAdGlimpseCallBack(this);
                            linkageAdApi.getLinkageAdGlimpse(true);
                        } else {
                            showErrorDialog();
                        }
                    } else {
                        showErrorDialog();
                    }
                } else {
                    ToastUtils.show(getContext().getApplicationContext(), 2131821437);
                    showLoginScreen();
                }
            } else {
                showErrorDialog();
            }
        }
        // Runs on every path, even when the activity is finishing, so the loading indicators are
        // always removed once the request has returned.
        memberInfoView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Shown on the activity's fragment manager, so the dialog belongs to the host activity rather
     * than to this fragment.
     */
    public final void showErrorDialog() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            // Activityに警告Dialogを表示
            SimpleAlertDialogFragment.newInstance(getString(2131821442))
                    .show(getActivity().getSupportFragmentManager(), null, true);
        }
    }

    /**
     * 各種dialog表示用
     */
    public final void showStringDialog(final Context appContext, @StringRes int resourceId) {
        // Both format arguments are the same settings value; Java's formatter ignores arguments
        // that a resource has no placeholder for, so resources without placeholders show
        // unchanged.
        String message = getString(resourceId, JwsSettings.c(appContext), JwsSettings.c(appContext));
        ActivityHelper.of(getActivity()).showMessageDialog(message);
    }

    /**
     * The intent from LoginLauncher goes through resultLauncher, so the outcome always returns to
     * handleLoginResult.
     */
    public final void showLoginScreen() {
        if ((getActivity() != null && !getActivity().isFinishing())) {
            resultLauncher.launch(LoginLauncher.create(getActivity()).createLoginIntent());
        }
    }

    /**
     * On RESULT_OK the capture id is synced before the page flips to child 1 and reloads member
     * data; any other result code is reported to the host listener with true.
     */
    private void handleLoginResult(ActivityResult result) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (result.getResultCode() == Activity.RESULT_OK) {
                LoginLauncher.syncCapId(getActivity());
                showLoggedInView(true);
                loadMailAddress();
            } else {
                notifyLoginStateListener(true);
            }
        }
    }

    @Override
    public void initOfferLayout(int offerSize, LinkageAdGlimpse res, HashMap<String, String> params) {
        // Called back by LinkageAdGlimpseApi after the request started in onMailAddressLoaded; the
        // guard covers a fragment that has been detached in the meantime.
        if (getContext() == null || (getActivity() == null || getActivity().isFinishing())) {
            return;
        }
        Context appContext = getContext().getApplicationContext();
        // Offers render only when the offer preference is on and at least one offer came back;
        // otherwise the section is hidden, and in both cases the questionnaire check runs at the
        // end.
        if (AppPreferences.isOfferEnabled(appContext) && offerSize >= 1) {
            adParams = params;
            // isOfferAvailable must be set before the bindOfferHotel calls below, because each of
            // them passes it to the price view.
            boolean available = new TaxRateUpdater(getContext()).isApiEnabled("uwa1200");
            isOfferAvailable = available;
            offerContainer.setVisibility(View.VISIBLE);
            offerDetailButton.setVisibility(View.VISIBLE);
            // getView is usable here because this callback only arrives after onCreateView has
            // returned.
            TextView offerName = getView().findViewById(R.id.offer_name);
            TextView offerSubTitle = getView().findViewById(R.id.offer_sub_title);
            // When the server's nickname equals this fixed literal the name row is hidden and a
            // generic subtitle is used; otherwise the nickname stored from member info is shown
            // with the other subtitle.
            if ("あなた".equals(res.nickName)) {
                offerName.setVisibility(View.GONE);
                offerSubTitle.setText(getString(2131823628));
            } else {
                offerName.setText(nickName);
                offerName.setVisibility(View.VISIBLE);
                offerSubTitle.setText(getString(2131823627));
            }
            // The first hotel always fills offerThirdContainer, using the ad code from its first
            // plan's address; the second hotel fills offerSecondaryContainer only when the list
            // holds more than one.
            bindOfferHotel(offerThirdContainer, res.targetAdv.get(0).hotel.get(0), extractAdCode(res.targetAdv.get(0).hotel.get(0).plan.get(0).planDetailURL), res.targetAdv.get(0).advDispCd);
            if (res.targetAdv.get(0).hotel.size() > 1) {
                bindOfferHotel(offerSecondaryContainer, res.targetAdv.get(0).hotel.get(1), extractAdCode(res.targetAdv.get(0).hotel.get(1).plan.get(0).planDetailURL), res.targetAdv.get(0).advDispCd);
            }
            // The detail button opens the full offer list for this same response.
            offerDetailButton.setOnClickListener(v -> openOfferList(res, v));
            // オファー表示のイベントトラッキング
            AnalyticsUtils.getInstance(getActivity().getApplication()).trackEvent(Action.MY_PAGE_DISPLAY_OFFER_INFORMATION, Event.LINK_OFFER_DISPLAY);
            // RCOトラッキング情報生成
            List<String> advList = new ArrayList();
            // Tracking uses the single display code plus the hotel numbers of the first offerSize
            // hotels; for example, offerSize 2 collects two numbers and sends "2" as the count.
            advList.add(res.targetAdv.get(0).advDispCd);
            ArrayList<String> yadList = new ArrayList<>();
            for (int i = 0; i < offerSize; i++) {
                yadList.add(res.targetAdv.get(0).hotel.get(i).yadNo);
            }
            String extendInfo = LinkageAdRCOAggregateClient.getExtendInfo(appContext, advList, yadList, String.valueOf(offerSize), null, null);
            // These short keys and fixed values go to the aggregate client unchanged, together
            // with the extended info built above.
            Map properties = new HashMap<>();
            properties.put("t", getString(2131823626));
            properties.put("p", Page.getPageName(Page.MY_PAGE));
            properties.put("z", "_popup");
            properties.put("w", "0");
            properties.put("e", extendInfo);
            LinkageAdRCOAggregateClient client = new LinkageAdRCOAggregateClient(appContext);
            client.callApi(properties);
            // The section is shown only after tracking has been sent, and
            // showQuestionnaireGuidance reads this visibility next.
            offerSection.setVisibility(View.VISIBLE);
        } else {
            offerSection.setVisibility(View.GONE);
        }
        // Called last because the questionnaire container's visibility depends on whether
        // offerSection ended up visible.
        showQuestionnaireGuidance();
    }
    /**
     * Binds one offer hotel into a container using only its first plan; the ad codes are kept for
     * the click handler at the end.
     */
    public final void bindOfferHotel(ViewGroup layout, LinkageAdGlimpse.TargetAdv.Hotel hotel, String advCd, String advDispCd) {
        if ((getContext() == null) || (getActivity() == null || getActivity().isFinishing())) {
            return;
        }
        LinkageAdGlimpse.TargetAdv.Hotel.Plan plan = hotel.plan.get(0);
        layout.setVisibility(View.VISIBLE);
        PicassoImageView imageView = layout.findViewById(R.id.offer_hotel_image);
        imageView.setImageUrl(hotel.yadPictURL);
        TextView hotelName = layout.findViewById(R.id.offer_hotel_name);
        hotelName.setText(hotel.yadName);
        TextView planName = layout.findViewById(R.id.offer_plan_name);
        planName.setVisibility(View.VISIBLE);
        planName.setText(plan.planName);
        TextView badge = layout.findViewById(R.id.offer_description);
        // The badge list is comma separated; the first badge is appended with a spacing of 0 and
        // each later one with the my_page_fragment_size dimension. For example, "A,B" adds A flush
        // and B with that gap.
        SpannableStringBuilder badgeBuilder = new SpannableStringBuilder();
        String planDescription = plan.badgeList;
        if (!TextUtils.isEmpty(planDescription)) {
            final String[] planBadge = planDescription.split(",");
            for (int i = 0; i < planBadge.length; i++) {
                if (i == 0) {
                    PlanBadgeUtils.appendBadge(getContext().getApplicationContext(), badgeBuilder, planBadge[i], 0);
                } else {
                    PlanBadgeUtils.appendBadge(getContext().getApplicationContext(), badgeBuilder, planBadge[i], getResources().getDimensionPixelSize(R.dimen.my_page_fragment_size));
                }
            }
            // If none of the badges produced any text, the view is made INVISIBLE, which keeps its
            // space in the layout; with no badge list at all its visibility is left unchanged.
            if (!TextUtils.isEmpty(badgeBuilder)) {
                badge.setVisibility(View.VISIBLE);
                badge.setText(badgeBuilder);
            } else {
                badge.setVisibility(View.INVISIBLE);
            }
        }
        RoomRateView planPrice = layout.findViewById(R.id.offer_plan_price);
        // The unit label literal is chosen by priceKind, where "1" selects the per-room text and
        // any other value the per-adult text; the availability flag comes from initOfferLayout.
        planPrice.setSamplePrice(plan.lowPrice, 14.0F, 1, R.color.room_rate_view_strategy_text_color_2, "1".equals(plan.priceKind) ? "1室あたり" : "大人1名あたり", isOfferAvailable);
        // Each container opens the plan detail screen for the hotel and first plan bound here.
        layout.setOnClickListener(v -> openPlanDetail(hotel, plan, advCd, advDispCd, v));
    }

    // ライフサイクルイベント=======>
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance survives configuration changes, so fields such as nickName and
        // refreshPending persist while onCreateView inflates fresh views.
        setRetainInstance(true);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Every view field is assigned from this fresh root, so views kept from an earlier
        // inflation are replaced each time the view is created.
        View rootView = inflater.inflate(R.layout.fragment_hotel_general_2, container, false);
        contentFlipper = rootView.findViewById(R.id.my_page_contents);
        loadingLayout = rootView.findViewById(R.id.loading_container);
        memberInfoView = rootView.findViewById(R.id.my_page_member_info_container);
        stageInfoView = rootView.findViewById(R.id.member_stage_group_container);
        pointInfoView =  rootView.findViewById(R.id.about_point);
        couponInfoView = rootView.findViewById(R.id.coupon_info_container);
        reviewInfoView = rootView.findViewById(R.id.about_review_point);
        dpointInfoView = rootView.findViewById(R.id.dpoint_info_container);
        pointServiceInfoView = rootView.findViewById(R.id.recruit_point_info_container);
        questionnaireContainer = rootView.findViewById(R.id.questionnaire_container);
        offerSection = rootView.findViewById(R.id.offer_section);
        offerContainer = rootView.findViewById(R.id.offer_container);
        offerThirdContainer = rootView.findViewById(R.id.offer_third_container);
        offerSecondaryContainer = rootView.findViewById(R.id.offer_secondary_container);
        offerDetailButton = rootView.findViewById(R.id.offer_detail);
        // The dialog is cancellable, so the user can dismiss it during logout while the task keeps
        // running.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);
        progressBar = rootView.findViewById(R.id.progress_bar);
        // Called only after memberInfoView and the other fields above are assigned, since it
        // registers listeners on some of them.
        bindClickListeners(rootView);
        viewTracker = new InfoBannerController(getActivity());
        // Only created here; its callback is attached in onMailAddressLoaded just before the first
        // request.
        linkageAdApi = new LinkageAdGlimpseApi(getContext().getApplicationContext());
        // Registers with the home activity so that onRefresh can rebind the point-link listener
        // when that activity triggers a refresh.
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).addListener(this);
        }
        return rootView;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Skipped while the fragment is hidden, for example behind another tab, so no reload or
        // tracking happens then.
        if ((getActivity() != null && !getActivity().isFinishing()) && !isHidden()) {
            // Reloads only when a previous load was cancelled before a nickname arrived, then
            // clears the flag.
            if (refreshPending) {
                loadMailAddress();
                refreshPending = false;
            }
            bindDpointLinkListener();
            viewTracker.update(bannerView);
            // マイページ表示のトラッキング
            AnalyticsUtils.getInstance(getActivity().getApplication()).trackPageView(State.MY_PAGE);
        }
    }
    @Override
    public void onStop() {
        // Both background requests are cancelled on stop, and cancelMailAddressTask records
        // whether the member load has to be repeated on resume.
        cancelMailAddressTask();
        linkageAdApi.cancelLinkageAdGlimpseTask();
        super.onStop();
    }
    public void logout() {
        if (getActivity() == null || getActivity().isFinishing()) return;
        // Any pending member load and logout are cancelled under the lock before a new attempt;
        // the early return when offline still releases the lock through finally.
        lock.lock();
        try {
            cancelMailAddressTask();
            cancelLogoutTask();

            if (!NetworkUtils.isConnected(getActivity().getApplicationContext())) {
                NetworkErrorDialogFragment.newInstance().show(getActivity().getSupportFragmentManager(), null);
                return;
            }

            // The progress dialog is shown before the task starts and is dismissed in
            // onLogoutResult.
            progressDialog.setMessage(getString(2131822541));
            progressDialog.show();
            logoutTask = new AuthTask<>(getActivity(), new LogoutHandler(), AuthTask.HttpMethod.POST);
            logoutTask.setOnCallback(this::onLogoutResult);
            // Runs on the thread pool, and onLogoutResult receives the handler when the task
            // completes.
            logoutTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, LogoutHandler.createAuthParams());
        } finally {
            lock.unlock();
        }
    }
    /**
     * Whatever the result holds, this shows the completion dialog, removes the stored capture id
     * and clears the Crashlytics user id.
     */
    public void onLogoutResult(LogoutHandler result) {
        lock.lock();
        try {
            if (getActivity() == null || getActivity().isFinishing()) return;
            if (progressDialog != null) progressDialog.dismiss();

            AlertDialogFactory.createBuilder(getActivity())
                    .setMessage(getString(2131822543))
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> onLogoutDialogOk(dialog, which))
                    .setOnDismissListener(dialog -> onLogoutDialogDismissed(dialog))
                    .show();

            if (getContext() != null) JalanAuth.removeCapId(getContext().getApplicationContext());
            // An empty string is set so crash reports recorded after logout carry no user id.
            FirebaseCrashlytics.getInstance().setUserId("");
        } finally {
            lock.unlock();
        }
    }

    /**
     * OK and dismiss both report false to the host listener.
     */
    private void onLogoutDialogOk(DialogInterface dialogInterface, int which) {
        notifyLoginStateListener(false);
    }

    private void onLogoutDialogDismissed(DialogInterface dialogInterface) {
        notifyLoginStateListener(false);
    }

    /**
     * Cancels with interruption only a task that has not already been cancelled, and always
     * dismisses the progress dialog.
     */
    public final void cancelLogoutTask() {
        if (logoutTask != null && !logoutTask.isCancelled()) {
            logoutTask.cancel(true);
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Example: stopped during the first load, nickName is null and the status is RUNNING, so
     * refreshPending becomes true and onResume reloads; after a successful load nickName is set
     * and it becomes false.
     */
    public final void cancelMailAddressTask() {
        if (mailAddressTask != null && !mailAddressTask.isCancelled()) {
            mailAddressTask.cancel(true);
            refreshPending = nickName == null && mailAddressTask.getStatus() != AsyncTask.Status.FINISHED; // ニックネーム未取得なら再表示時に再取得する
        }
    }

    /**
     * Nothing happens when the host activity does not implement LoginStateListener.
     */
    public final void notifyLoginStateListener(boolean isAlready) {
        if (getActivity() instanceof LoginStateListener) {
            ((LoginStateListener) getActivity()).onLoginStateChanged(isAlready);
        }
    }

    /**
     * Uses the default host unless a custom server is configured, in which case the settings base
     * is used; the joined address is then decorated by AnalyticsUtils.buildURL before parsing.
     */
    public final Uri buildPageUri(String pagePath) {
        String endPoint = "https://www.travel-booking.example/";
        Context context = getContext().getApplicationContext();
        if (NetworkUtils.isCustomServer(context)) {
            endPoint = JwsSettings.c(getActivity());
        }
        return Uri.parse(AnalyticsUtils.getInstance(getActivity().getApplication()).buildURL(endPoint + pagePath));
    }

    /**
     * Decorates an absolute address with the analytics parameters and opens it only while the
     * activity is alive.
     */
    public final void openUrl(String url) {
        if ((getActivity() != null && !getActivity().isFinishing())) {
            ActivityHelper.of(getActivity()).startSafely(new Intent(Intent.ACTION_VIEW,  Uri.parse(
                    AnalyticsUtils.getInstance(getActivity().getApplication()).buildURL(url))));
        }
    }

    /**
     * Has no liveness guard of its own; the callers above check the activity before calling it.
     */
    public final void openUri(Uri uri) {
        ActivityHelper.of(getActivity()).startSafely(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * Never returns null: a missing address, a missing tga_ad_cd parameter or any parsing
     * exception gives an empty string. For example, an address ending in ?tga_ad_cd=X gives "X".
     */
    public final String extractAdCode(String planDetailUrl) {
        String adCode;
        if (!TextUtils.isEmpty(planDetailUrl)) {
            try {
                // Uri.getQueryParameter throws for opaque URIs such as mailto addresses, which the
                // catch below turns into an empty code.
                Uri uri = Uri.parse(planDetailUrl);
                String query = uri.getQueryParameter("tga_ad_cd");
                adCode = TextUtils.isEmpty(query) ? "" : query;
            } catch (Exception e) {
                adCode = "";
                Log.e(TAG, e.getMessage(), e);
            }
        } else {
            adCode = "";
        }
        return adCode;
    }

    /* アンケートガイダンス関係=========>*/
    @Override
    public void onGuidanceHidden() {
        // Removes the guidance fragment through the child fragment manager by the same tag it was
        // added with, then hides the container.
        if ((getActivity() == null || getActivity().isFinishing())) {
            return;
        }
        final FragmentManager fragmentManager = getChildFragmentManager();
        QuestionnaireGuidanceFragment fragment = (QuestionnaireGuidanceFragment) fragmentManager
                .findFragmentByTag("tag_questionnaire_guidance");
        if (fragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(fragment);
            transaction.commit();
        }
        // アンケートコンテナーを隠す
        questionnaireContainer.setVisibility(View.GONE);
    }
    @Override
    public void onLinkOpened() {
        if ((getActivity() == null || getActivity().isFinishing())) {
            return;
        }
        // アンケート記入タップのトラッキング
        AnalyticsUtils.getInstance(getActivity().getApplication())
                .trackPageView(Action.MY_PAGE_TAP_QUESTIONNAIRE_WRITING);
        onGuidanceHidden();
    }
    @Override
    public void onLaterSelected() {
        if ((getActivity() == null || getActivity().isFinishing())) {
            return;
        }
        // アンケートを閉じるタップのトラッキング
        AnalyticsUtils.getInstance(getActivity().getApplication()).trackPageView(Action.MY_PAGE_TAP_QUESTIONNAIRE_CLOSE);
        onGuidanceHidden();
    }
    /**
     * Reached only from the end of initOfferLayout, so the guidance appears after a successful
     * offer response, whether or not offers were shown.
     */
    public final void showQuestionnaireGuidance() {
        if ((getContext() == null) || (getActivity() == null || getActivity().isFinishing())) {
            return;
        }
        // The same tag is used by onGuidanceHidden to find and remove the fragment, and this check keeps
        // a second copy from being added.
        if (getChildFragmentManager().findFragmentByTag("tag_questionnaire_guidance") != null) {
            // すでにアンケートが表示されているときは抜ける
            return;
        }

        // アンケートを表示できるか判定
        if (QuestionnaireGuidanceFragment.shouldShowGuidance(getContext().getApplicationContext())) {
            // アンケート情報の取得
            Questionnaire.Entry questionnaireInfo = AppPreferences.getQuestionnaire(getContext().getApplicationContext());
            // With no stored questionnaire entry nothing is added.
            if (questionnaireInfo == null) {
                return;
            }
            // いずれかの項目が取得できなかったときも抜ける
            String questionnaireId = questionnaireInfo.id;
            String title = questionnaireInfo.title;
            String pageUrl = questionnaireInfo.url;
            // A null category leaves typeId null, which the emptiness check below treats as
            // missing.
            String typeId = (questionnaireInfo.category == null) ? null : questionnaireInfo.category.id;
            if (TextUtils.isEmpty(questionnaireId) || TextUtils.isEmpty(title) ||
                    TextUtils.isEmpty(pageUrl) || TextUtils.isEmpty(typeId)) {
                return;
            }

            QuestionnaireGuidanceFragment fragment = QuestionnaireGuidanceFragment.newInstance(
                    questionnaireId, title, typeId, pageUrl, false);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

            // Added into my_page_fragment_view under the tag that both the duplicate check and
            // onGuidanceHidden look up.
            transaction.add(R.id.my_page_fragment_view, fragment, "tag_questionnaire_guidance");
            transaction.commit();
            // アンケート表示のトラッキング
            AnalyticsUtils.getInstance(getActivity().getApplication()).trackPageView(Action.MY_PAGE_DISPLAY_QUESTIONNAIRE);
            // When offers are showing, the guidance fragment is still added but its container
            // stays hidden; otherwise the container is shown.
            questionnaireContainer.setVisibility((offerSection.getVisibility() == View.VISIBLE) ? View.GONE : View.VISIBLE);
        }
    }
    /* <==========*/


    /* dpoint連携のリスナを更新 */
    public final synchronized void bindDpointLinkListener() {
        // Installs openDpointLink on the same view bindClickListeners set earlier, and only while
        // the fragment is visible; it is synchronized and looks the view up through getView.
        if ((getActivity() != null && !getActivity().isFinishing()) && !isHidden()) {
            TextView dpoint = getView().findViewById(R.id.my_page_about_dpoint);
            dpoint.setOnClickListener(v -> openDpointLink(v));
        }
    }

    @Override
    public void onRefresh() {
        // Called by the RefreshChecker listener registration made in onCreateView; it only rebinds
        // the link listener.
        bindDpointLinkListener();
    }
}
