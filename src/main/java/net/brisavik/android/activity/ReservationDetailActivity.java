/*
 * Shows one hotel reservation in full, identified by the reservation number and an optional hotel
 * code from the launching intent. When the hotel code is missing, onCreate first pages through the
 * reservation list with pollReservation, whose handler writes into version-tagged SQLite DAOs;
 * loadReservationFromDatabase then reads the hotel code and tax type and calls fetchReservation.
 * Otherwise fetchReservation runs directly. onReservationLoaded passes the result to
 * bindReservation, which fills every section, and then wires the optional AI concierge buttons.
 * Map, sightseeing, route and rental-car actions share clickAction and the cached hotel
 * coordinates: when coordinates are missing, fetchHotelLocation loads them and
 * onHotelLocationLoaded resumes the pending action.
 */
package net.brisavik.android.activity;

import app.widget.DirectionsLauncher;

import android.Manifest;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;

import app.dialog.CancelableDialog;
import app.dialog.FinishableDialog;
import app.dialog.MessageDialog;
import app.dialog.TransportTypeDialog;

import app.database.CouponDao;
import app.database.ReservationDao;
import app.database.ReservationDetailDao;

import app.listener.ProgressListener;

import app.location.LocationHelper;

import app.location3.FlutterScreen;

import app.search.CalendarUtils;
import app.search.CommonUtils;
import util.DisplayUtils;
import app.search.FeatureToggle;
import app.search.IntentExtras;
import app.search.LoginLauncher;
import app.search.AppSettings;
import app.search.RentacarSearchUrl;
import app.search.ResponseLoader;
import app.search.UrlResolver;
import app.search.ViewUtils;
import app.search.AboutDialogs;
import app.search.PermissionUtils;

import app.xml.ApiTask;
import app.xml.HotelDetailXmlHandler;
import app.xml.RentaCarBannerHandler;
import app.xml.ReservationListHandler;

import abtest.AbTestRepository;

import app.net.NetworkUtils;


import com.google.android.material.button.MaterialButton;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import jp.co.velravik.rs1.androidlib.jws.JwsSettings;

import net.brisavik.android.JalanApplication;
import net.brisavik.android.R;
import net.brisavik.android.analytics.Action;
import net.brisavik.android.analytics.AdobeAnalyticsBaseInfo;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Event;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.analytics.State;
import net.brisavik.android.auth.AuthTask;
import net.brisavik.android.auth.JalanAuth;
import net.brisavik.android.auth.ReservationDetail;
import net.brisavik.android.auth.ReservationDetailCoupon;
import net.brisavik.android.auth.ReservationDetailGttAccInfo;
import net.brisavik.android.auth.ReservationDetailHandler;
import net.brisavik.android.auth.RoomPrice;
import net.brisavik.android.auth.StayPrice;
import net.brisavik.android.auth.json.model.reservation.PointRewardCampaign;
import net.brisavik.android.auth.json.model.reservation.SettleTypeChangeInfo;
import net.brisavik.android.model.HotelDetail;
import net.brisavik.android.ui.AboutChangeSettleTypeButton;
import net.brisavik.android.ui.AiConciergeBottomBar;
import net.brisavik.android.ui.DisplayLabelsView;
import net.brisavik.android.ui.JalanActionBar;
import net.brisavik.android.ui.MotionableScrollView;
import net.brisavik.android.ui.PicassoImageView;
import net.brisavik.android.ui.PointToBeAddedView;
import net.brisavik.android.ui.labelview.StageLabelView;
import net.brisavik.android.util.ActivityHelper;

/**
 * The activity plays three listener roles: ProgressListener for the action-bar spinner, the
 * receiver of the transport choice made in TransportTypeDialog, and the ResponseLoader listener
 * that gets the rental-car banner data in onLoaded.
 */
public final class ReservationDetailActivity extends AbstractFragmentActivity
        implements ProgressListener, TransportTypeDialog.OnTransportSelectedListener, ResponseLoader.LoadListener {

    /**
     * Default analytics target in openNavigationTarget, and the page value passed on to the map
     * and directions screens.
     */
    public static final Page PAGE = Page.RESERVATION_DETAIL;

    /** ローディングダイアログ処理のロック */
    public final ReentrantLock lock = new ReentrantLock();

    /**
     * Set in onCreate and used to get the AnalyticsUtils instance.
     */
    public Application application;

    /*
     * sqlite利用用DAO
     */

    /** 予約情報DB */
    public ReservationDetailDao reservationDb;
    /**
     * Token from createVersionToken that tags the rows written to reservationDb.
     * resetVersionTokens regenerates it, and it is saved and restored across recreation.
     */
    public String reservationVersion;
    /** 予約履歴情報DB */
    public ReservationDao reservationHistoryDb;
    /**
     * Version token for reservationHistoryDb, created and saved the same way as
     * reservationVersion.
     */
    public String reservationHistoryVersion;
    /** 予約利用条件DB */
    public CouponDao reservationSettingsDb;

    /** 予約一覧の全件数 */
    public int pollVersion = -1;
    /** 取得済みの件数 */
    public int pollCount = 0;

    /*
     * intentから取得した情報
     */

    public String hotelCode;
    /**
     * Read from the rsv_no extra. loadReservationFromDatabase may overwrite it with the stored
     * reservation code before the detail request is built from it.
     */
    public String reservationNo;

    /**
     * 課税区分
     * 1 : 税込表記の施設
     * 0 : 税別表記の施設
     */
    public String priceTaxKbn;

    /** ログイン画面からの遷移フラグ */
    public boolean loginAvailable;

    /** 予約情報 */
    public ReservationDetail reservationDetail;

    /**
     * Copied from each successful detail response in onReservationLoaded.
     */
    public String capMemberId;

    /** アクション */
    public String clickAction;

    /**
     * Transport type picked in TransportTypeDialog, kept until openNavigationTarget hands it to
     * DirectionsLauncher.
     */
    public int routeSearchType;

    /**
     * Created in onCreate, so tap handlers that use it must not run earlier. openPaymentChangeHelp
     * and openReservationChangePage guard against null.
     */
    public ActivityHelper activityHelper;
    /**
     * Shared analytics instance from onCreate, used by most tap handlers to record taps.
     */
    public AnalyticsUtils analyticsUtils;

    /** 予約詳細取得タスク */
    public AuthTask<ReservationDetailHandler> reservationTask;
    /** 事業者座標情報取得タスク */
    public ApiTask<HotelDetailXmlHandler> hotelLocationTask;
    /** 予約一覧取得タスク */
    public AuthTask<ReservationListHandler> pollTask;

    /**
     * The launcher is registered in a field initializer, which satisfies the Activity Result API
     * rule that registration happens before the activity is started. Its map result is flattened
     * by onPermissionResult.
     */
    public final ActivityResultLauncher<String[]> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(),
            result -> onPermissionResult(result)
    );

    /** 事業者の緯度 */
    public int latitude;
    /** 事業者の経度 */
    public int longitude;
    /** 事業者のWGS緯度 */
    public double wgsLatitude;
    /** 事業者のWGS経度 */
    public double wgsLongitude;
    /** 事業者所在地：都道府県コード */
    public String prefectureCode;
    /** 事業者所在地：エリアコード */
    public String largeAreaCode;

    /** 進捗ダイアログ */
    public ProgressDialog progressDialog;
    /**
     * Application context used for messages, settings and network checks. bindSettleTypeChange
     * returns early while it is null.
     */
    public Context appContext;
    /**
     * Hosts the progress bar toggled by showProgress. Its height is part of the top margin in
     * updateBottomBarVisibility.
     */
    public JalanActionBar actionBar;
    public TextView welcomeText;
    /**
     * Stays hidden until the first successful detail load. Its height is also subtracted from the
     * visible window in updateBottomBarVisibility.
     */
    public View welcomeRow;
    /** 予約詳細のContentとプログレスサークルを切り替える */
    public ViewSwitcher contentSwitcher;
    /**
     * Assigned only inside the AI concierge branch of onReservationLoaded, so scroll tracking
     * exists only when that section is shown.
     */
    public MotionableScrollView scrollView;
    /** 予約番号 */
    public TextView reservationNoText;
    /** 予約時刻 */
    public TextView reservationTimeText;
    /** QRコード領域LinearLayout */
    public LinearLayout qrSection;
    public TextView accCampaignText;
    public TextView accPriceText;
    public TextView attentionNormalText;
    public TextView attentionImportantText;
    public TextView accLinkText;
    public LinearLayout qrLayout;
    public TextView qrLinkText;
    /**
     * Loads the QR image through Picasso. Its callback decides whether the QR layout or the
     * fallback text link is shown.
     */
    public PicassoImageView qrImage;
    public TextView campaignStatusText;
    /** 決済タイプ変更キャンペーン欄 */
    public View settleTypeChangeSection;
    public TextView settleTypeChangeMsgText;
    public TextView settleTypeChangeText1;
    public TextView settleTypeChangeText2;
    public View settleTypeChangeDetailRow;
    public MaterialButton settleTypeChangeDetailBtn;
    /** カード決済の注釈欄 */
    public View cardSettleRow;
    public TextView cardSettleNoteText;
    public TextView settleTypeChangeLimitText;
    public View settleTypeChangeRow;
    public MaterialButton settleTypeChangeBtn;
    /** AIコンシェルジュ連携欄 */
    public View aiSection;
    public View aiWebChatButton;
    public View aiLandingButton;
    public View aiContactSection;
    public View aiContactButton;
    public AiConciergeBottomBar aiConciergeBottomBar;
    /** 施設情報表示領域：名称 */
    public TextView hotelNameText;
    /** 施設情報表示領域：住所 */
    public TextView hotelAddressText;
    /** 施設情報表示領域：電話番号 */
    public TextView hotelPhoneText;
    /** 滞在期間 */
    public TextView periodText;
    /** サービス区分 */
    public TextView serviceTypeText;
    /** 部屋タイプ */
    public TextView roomTypeText;
    /** 客室タイプ */
    public TextView guestTypeText;
    /** 宿泊日 */
    public TextView stayDateText;
    /** チェックイン時間 */
    public TextView checkinTimeText;
    /** チェックイン遅延メッセージ */
    public TextView checkinDelayText;
    /** チェックアウト日 */
    public TextView checkoutDateText;
    /** チェックアウト時間 */
    public View checkoutTimeRow;
    public TextView checkoutTimeText;
    /** 滞在可能時間 */
    public View stayTimeRow;
    public TextView stayTimeText;
    /** 予定施設部屋数 */
    public TextView roomCountText;
    /** 支払合計金額 */
    public TextView totalPriceText;
    /** ポイント数 */
    public TextView pointsText;
    /** ポイント差額 */
    public TextView pointDiffText;
    /** 支払い料金 */
    public TextView payRealText;
    /** サービス料 */
    public TextView serviceChargeText;
    /** 支払い料金カード決済種類 */
    public TextView cardSettleLabelText;
    /**
     * bindReservation always sets this to the no-price title and the primary text colour.
     */
    public TextView priceTitleText;
    public TextView priceMemoText;
    public View priceMemoRow;
    public TextView changeCancelText;
    /**
     * Help button for changing the payment type. bindSettleTypeChange hides it when no change is
     * allowed.
     */
    public AboutChangeSettleTypeButton settleTypeChangeButton;
    /** 宿泊価格列 */
    public LinearLayout stayPriceContainer;
    /**
     * bindReservation hides these two labelled boxes on every bind.
     */
    public TextView sectionLabel1;
    public LinearLayout sectionBox1;
    public TextView sectionLabel2;
    public LinearLayout sectionBox2;
    public TextView depositTitleText;
    public View depositDivider;
    public View depositNoneView;
    public View depositDetailView;
    /**
     * Made visible in both deposit branches of bindReservation. Only the none view and the detail
     * view swap.
     */
    public TextView depositSectionView;
    public TextView depositDetailText;
    public TextView depositOtherText;
    public TextView depositAmountText;
    public TextView depositTermText;
    public TextView depositMethodText;
    public TextView depositDestinationText;
    public TextView depositToText;
    public TextView depositConfirmText;
    /**
     * Each cancellation row is shown only when its fee or its note text is non-empty.
     */
    public View cancelRow1;
    public View cancelRow2;
    public View cancelRow3;
    public View cancelRow4;
    public View cancelRow5;
    /**
     * Filled with a fixed Japanese unit explanation in bindReservation.
     */
    public TextView priceUnitText;
    public TextView cancelFee1Text;
    public TextView cancelFee2Text;
    public TextView cancelFee3Text;
    public TextView cancelFee4Text;
    public TextView cancelFee5Text;
    public TextView cancelNote1Text;
    public TextView cancelNote2Text;
    public TextView cancelNote3Text;
    public TextView cancelNote4Text;
    public TextView cancelNote5Text;
    public TextView cancelMemoText;
    public TextView priceMemoBottomText;

    /**
     * Stored in permissionRequestCode by requestLocationPermission. It is never handed to the
     * system; it only lets handlePermissionResults recognise its own request.
     */
    private static final int PERMISSION_REQUEST_CODE_LOCATION = 100;
    /**
     * Guards the calendar button against repeated taps. Set in onCalendarTapped and cleared in
     * onResume.
     */
    public boolean isNavigating;
    /**
     * Last request code set by requestLocationPermission. handlePermissionResults acts only when
     * it equals the location code.
     */
    public int permissionRequestCode;
    /**
     * While true, both denial callbacks in handlePermissionResults return without showing
     * anything. It is set when exactly one location permission was granted.
     */
    public boolean permissionRequestActive;

    /**
     * Returns the current epoch milliseconds in lowercase hexadecimal; for example, 255 ms gives
     * "ff". resetVersionTokens uses it so each DAO's rows can later be deleted by version.
     */
    public static String createVersionToken() {
        return Long.toHexString(new Date().getTime());
    }

    /**
     * Wraps the hotel name in square brackets and adds a fixed suffix, so a hotel named Sakura
     * gives "[Sakura] by トラベルnet".
     */
    public static String buildCalendarTitle(String hotelName) {
        return String.format("[%s] by トラベルnet", hotelName);
    }

    /**
     * Turns the launcher's permission-to-granted map into two arrays taken from the same map.
     * handlePermissionResults reads them in parallel, pairing k[i] with v[i].
     */
    private void onPermissionResult(Map<String, Boolean> result) {
        Set<String> keys = result.keySet();
        String[] k = keys.toArray(new String[0]);
        Collection<Boolean> values = result.values();
        Boolean[] v = values.toArray(new Boolean[0]);
        handlePermissionResults(k, v);
    }

    /**
     * An A/B flag picks between the Flutter-hosted hotel screen and HotelDetailActivity on tab 0,
     * and both get the hotel code. The name is added only once reservationDetail has loaded,
     * because the button is usable before onReservationLoaded runs.
     */
    private void onHotelDetailTapped(View v) {
        Intent intent;
        if (AbTestRepository.ensureInstance(this).isVisible24_4()) {
            JalanApplication app = (JalanApplication) getApplication();
            intent = JalanFlutterActivity.createIntent(app, FlutterScreen.hotelDetail);
        } else {
            // 従来の画面
            intent = new Intent(this, HotelDetailActivity.class).putExtra("default_tab", 0);
        }
        intent.putExtra("hotel_code", hotelCode);
        if (reservationDetail != null) {
            intent.putExtra("hotel_name", reservationDetail.hotelName);
        }
        startActivity(intent);
        analyticsUtils.trackPageView(Action.RESERVATION_DETAIL_TAP_DETAIL_OF_INSTITUTION);
    }

    /**
     * Opens the link that onCreate read from AppSettings with a VIEW intent through
     * activityHelper, then records the tap.
     */
    private void onJalanActivityLinkTapped(String jalanActivityLink, View v) {
        Uri uri = Uri.parse(jalanActivityLink);
        activityHelper.startSafely(new Intent(Intent.ACTION_VIEW, uri));
        analyticsUtils.trackPageView(Action.RESERVATION_DETAIL_TAP_JALAN_ACTIVITY);
    }

    /**
     * Sightseeing needs the integer latitude/longitude pair, which is sent as y and x. A zero in
     * either starts fetchHotelLocation with the hotel code as h_id. clickAction is set before that
     * because onHotelLocationLoaded reads it to resume this action.
     */
    private void onSightseeingTapped(View v) {
        LinkedHashMap<String, String> authParams = new LinkedHashMap<String, String>();
        authParams.put("h_id", hotelCode);

        clickAction = "click_action_sight_seeing";
        // 宿泊施設の座標が取得できていなければ再取得
        if (longitude == 0 || latitude == 0) {
            fetchHotelLocation(authParams);
        } else {
            openNavigationTarget();
        }
    }

    /**
     * Availability is checked again at tap time. shareByMail dereferences reservationDetail, so
     * the detail must already be loaded.
     */
    private void onMailShareTapped(View v) {
        if (activityHelper.canSendMail()) {
            shareByMail();
        }
    }

    /**
     * Same pattern as mail sharing: the install check repeats at tap time, and shareByLine needs
     * reservationDetail.
     */
    private void onLineShareTapped(View v) {
        if (activityHelper.isLineInstalled()) {
            shareByLine();
        }
    }

    /**
     * Blocks a second tap from launching EventCalendarActivity again before the user returns.
     * onResume clears the flag.
     */
    private void onCalendarTapped(View v) {
        if (!isNavigating) {
            isNavigating = true;
            addToCalendar();
        }
    }

    /**
     * Decorates a fixed login-back URL with AnalyticsUtils.buildURL, opens it in a browser intent
     * and tracks the tap.
     */
    private void onPcConfirmationTapped(View v) {
        String url = "https://www.travel.example/ji/pc/jit6001LoginBack.do?TEMP1=&TEMP4=LEVEL_K&TEMP5=https://www.travel.example/uw/uwp5100/uww5101init.do";
        url = analyticsUtils.buildURL(url);

        activityHelper.startSafely(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        analyticsUtils.trackPageView(Action.RESERVATION_DETAIL_TAP_CONFIRMATION_ON_THE_PC_SITE);
    }

    /**
     * The map uses the WGS doubles, so either one being exactly 0.0 counts as not loaded and
     * triggers fetchHotelLocation. Otherwise openNavigationTarget runs at once for the map action.
     */
    private void onMapTapped(View v) {
        LinkedHashMap<String, String> authParams = new LinkedHashMap<String, String>();
        authParams.put("h_id", hotelCode);

        clickAction = "click_action_map";

        // 宿泊施設の座標が取得できていなければ再取得
        if (wgsLongitude == .0d || wgsLatitude == .0d) {
            fetchHotelLocation(authParams);
            return;
        }
        openNavigationTarget();
    }

    /**
     * Route search starts with the location permission request. The transport dialog, and then
     * onTransportSelected, follow only after a grant.
     */
    private void onLocationTapped(View v) {
        requestLocationPermission();
    }

    /**
     * Rental-car search needs the prefecture and large-area codes plus the loaded reservation, for
     * its check-in date and stay count. If any is missing, fetchHotelLocation runs and
     * onHotelLocationLoaded retries under click_action_rentacar.
     */
    private void onRentacarTapped(View v) {
        LinkedHashMap<String, String> authParams = new LinkedHashMap<String, String>();
        authParams.put("h_id", hotelCode);

        clickAction = "click_action_rentacar";

        if (!TextUtils.isEmpty(prefectureCode) && !TextUtils.isEmpty(largeAreaCode) && reservationDetail != null) {
            openRentacarSearch(prefectureCode, largeAreaCode, reservationDetail);
        } else {
            fetchHotelLocation(authParams);
            return;
        }
    }

    /**
     * Each of the four AI handlers opens the URL built in onReservationLoaded in the in-app web
     * view. They send distinct actions, and the last argument tells analytics whether the web chat
     * or the landing page was opened.
     */
    private void onAiWebChatTapped(@NonNull StringBuilder url, View v) {
        activityHelper.openWebView(State.TRIP_AI_FROM_RESERVATION_DETAIL, url.toString());
        analyticsUtils.trackAiConciergeAction(Action.RESERVATION_DETAIL_TAP_AI_CONCIERGE_COOPERATION, State.RESERVATION_DETAIL.getName(), "webchat");
    }

    private void onAiLandingTapped(@NonNull StringBuilder url, View v) {
        activityHelper.openWebView(State.TRIP_AI_FROM_RESERVATION_DETAIL, url.toString());
        analyticsUtils.trackAiConciergeAction(Action.RESERVATION_DETAIL_TAP_AI_CONCIERGE_LP, State.RESERVATION_DETAIL.getName(), "landing_page");
    }

    private void onAiContactTapped(@NonNull StringBuilder url, View v) {
        activityHelper.openWebView(State.TRIP_AI_FROM_RESERVATION_DETAIL, url.toString());
        analyticsUtils.trackAiConciergeAction(Action.RESERVATION_DETAIL_TAP_AI_CONCIERGE_CONTACT_INFO, State.RESERVATION_DETAIL.getName(), "webchat");
    }

    private void onAiBottomBarTapped(@NonNull StringBuilder url, View v) {
        activityHelper.openWebView(State.TRIP_AI_FROM_RESERVATION_DETAIL, url.toString());
        analyticsUtils.trackAiConciergeAction(Action.RESERVATION_DETAIL_TAP_AI_CONCIERGE_BOTTOM_BAR, State.RESERVATION_DETAIL.getName(), "webchat");
    }

    /**
     * Re-evaluated on every scroll, so the bottom bar follows whether the web-chat button is
     * currently on screen.
     */
    private void onScrollChanged(MotionableScrollView view, int x, int y, int oldX, int oldY) {
        updateBottomBarVisibility();
    }

    /**
     * Passes the QR image URL, which already carries the cellSize parameter, together with the
     * reservation number and the campaign name used as the title.
     */
    private void openQrCode(String lpLink, ReservationDetailGttAccInfo acc, View v) {
        Intent intent = new Intent(this, QRActivity.class);
        intent.putExtra("url", lpLink);
        intent.putExtra("reservationNo", reservationNo);
        intent.putExtra("qrTitle", acc.accCampaignName);
        startActivity(intent);

    }

    /**
     * The back URL is built for this reservation, decorated by buildURL, then percent-encoded in
     * UTF-8 so it can travel as one parameter of the login URL, which also carries the visitor id.
     */
    private void openHelpPage(View v) {
        try {
            final AnalyticsUtils au = AnalyticsUtils.getInstance(getApplication());
            final String apiServerDomain = JwsSettings.c(getApplicationContext());
            final String aftermatchBackUrl =
                    URLEncoder.encode(au.buildURL(getString(R.string.link_go_trip_together_from_reserve_detail, apiServerDomain, reservationNo)), "UTF-8");
            final String loginInitUrl =
                    getString(R.string.url_login_init, apiServerDomain, aftermatchBackUrl, au.getVid());
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(loginInitUrl));
            activityHelper.startSafely(intent);
        } catch (final UnsupportedEncodingException ignore) {
            // UTF-8は常に利用可能なため、ここには入らない
        }
    }

    /**
     * buildJalanUrl joins the server domain with the campaign path. Analytics decoration is added
     * before the URL is opened.
     */
    private void openAccessLink(@NonNull ReservationDetailGttAccInfo acc, View v) {
        String baseUrl = buildJalanUrl(acc.accLpLinkPath);
        String url = AnalyticsUtils.getInstance(getApplication()).buildURL(baseUrl);
        Uri uri = Uri.parse(url);

        ActivityHelper.of(this).startSafely(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * bindPointInfo attaches this listener only when the point info URL is non-empty.
     */
    private void onPointInfoTapped(String pointInfoPageUrl, View v) {
        AboutDialogs.showAboutPointDialog(pointInfoPageUrl, getSupportFragmentManager(), getResources(),
                getApplication());
    }

    /**
     * bindScoreInfo attaches this listener only when scoreInfoPageUrl is non-empty. The URL is
     * read from the reservation at tap time.
     */
    private void onScoreInfoTapped(@NonNull ReservationDetail reservation, View v) {
        AboutDialogs.showAboutScoreDialog(reservation.scoreInfoPageUrl, getSupportFragmentManager(), getResources(),
                getApplication());
    }

    /**
     * Set through AboutChangeSettleTypeButton.bindListener in bindSettleTypeChange. It opens the
     * help page and records the tap.
     */
    private void onSettleTypeChangeTapped() {
        openPaymentChangeHelp();
        AnalyticsUtils.getInstance(getApplication()).trackAction(Action.RESERVATION_DETAIL_TAP_ABOUT_CHANGE_PAYMENT);
    }

    /**
     * The lower and upper change buttons open the same change page; only the tracked action
     * differs, so analytics can tell which button was used.
     */
    private void onLowerChangePaymentTapped(@NonNull ReservationDetail reservation, View v) {
        openReservationChangePage(reservation.reservationNo);
        AnalyticsUtils.getInstance(getApplication()).trackAction(Action.RESERVATION_DETAIL_TAP_LOWER_CHANGE_PAYMENT_BUTTON);
    }

    /**
     * Upper button handler, attached in bindSettleTypeChange only when the campaign block is
     * shown.
     */
    private void onUpperChangePaymentTapped(@NonNull ReservationDetail reservation, View v) {
        openReservationChangePage(reservation.reservationNo);
        AnalyticsUtils.getInstance(getApplication()).trackAction(Action.RESERVATION_DETAIL_TAP_UPPER_CHANGE_PAYMENT_BUTTON);
    }

    /**
     * 施設の座標取得が終了したら、ダイアログを閉じて、地図、周辺観光、現在地からの行き方検索画面へ遷移する<br/>
     */
    public void onHotelLocationLoaded(HotelDetailXmlHandler handler) {
        // Locks against fetchHotelLocation, which replaces the task and shows the dialog. The
        // finally block releases the lock on every return path.
        lock.lock();
        try {
            // Dismissed first on every path through this callback, so the spinner goes away
            // whatever the outcome.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            // Success means HTTP 200 with at least one hotel. Only the first hotel is used, and
            // its coordinates and area codes overwrite the cached ones that onSaveInstanceState
            // persists.
            if (handler.statusCode == HttpURLConnection.HTTP_OK && handler.hotels != null && !handler.hotels.isEmpty()) {
                HotelDetail hotel = handler.hotels.get(0);
                longitude = hotel.longitude;
                latitude = hotel.latitude;
                wgsLongitude = hotel.wgsLongitude;
                wgsLatitude = hotel.wgsLatitude;
                prefectureCode = hotel.prefectureCd;
                largeAreaCode = hotel.largeAreaCd;

                // レンタカー検索
                if ("click_action_rentacar".equals(clickAction)) {
                    // A rental-car action always returns after this block. If the codes or the
                    // reservation are still missing, the tap ends without any message.
                    if (!TextUtils.isEmpty(prefectureCode) && !TextUtils.isEmpty(largeAreaCode) && reservationDetail != null) {
                        openRentacarSearch(prefectureCode, largeAreaCode, reservationDetail);
                    }
                    return;
                } else if ("click_action_sight_seeing".equals(clickAction) && (latitude == 0 || longitude == 0)
                        || (!"click_action_sight_seeing".equals(clickAction) && (wgsLatitude == .0d || wgsLongitude == .0d))) {
                    // 必要な座標が取得できなかった場合
                    MessageDialog.newInstanceFromResId(R.string.message_hotel_not_found)
                            .show(getSupportFragmentManager(), null);
                    return;
                } else {
                    // Reached only when the coordinates that clickAction needs are present: the
                    // integers for sightseeing, the WGS doubles for map and route. For example,
                    // sightseeing with latitude 0 shows the not-found dialog instead.
                    openNavigationTarget();
                    return;
                }
            }

            // Reached for any non-200 status or an empty hotel list. 503 shows the service-stopped
            // message; any other status shows the invalid-response message.
            if (handler.statusCode == HttpURLConnection.HTTP_UNAVAILABLE) {
                NetworkUtils.showMessage(appContext, R.string.message_api_termination);
            } else {
                NetworkUtils.showMessage(appContext, R.string.message_illegal_jalan_api_response);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Called through ProgressListener. It toggles only the action bar's progress bar, not the
     * ProgressDialog.
     */
    @Override
    public void showProgress(boolean show) {
        actionBar.setProgressBarVisibility(show ? View.VISIBLE : View.GONE);
    }


    /**
     * Handles only results from requestLocationPermission. The callbacks choose between the
     * transport dialog, a plain denial message and the settings guidance dialog.
     */
    public final void handlePermissionResults(@NonNull String[] permissions, @NonNull Boolean[] results) {
        if (permissionRequestCode == PERMISSION_REQUEST_CODE_LOCATION) {
            permissionRequestActive = false;  // ダイアログの遷移が解除（許可、拒否）されたのでフラグOFF

            PermissionUtils.notifyResults(this, permissions, results, new PermissionUtils.PermissionResultCallback() {
                @Override
                public void onPermissionsGranted(@NonNull String[] grantedPermissions) {
                    // Either location permission is enough to continue. If exactly one was
                    // granted, permissionRequestActive stays true, so the denial callbacks return
                    // silently; when both are granted, the flag is cleared.
                    if (grantedPermissions.length >= 1) {
                        // Posting delays the dialog until this callback has returned. The dialog
                        // is shown with showWithTransaction rather than show.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                // 位置情報の許可を得たので次のダイアログを提示する
                                showTransportDialog();
                            }
                        });
                        // 交通手段ダイアログを提示したのでフラグOn
                        permissionRequestActive = grantedPermissions.length == 1;
                    }
                }

                @Override
                public void onPermissionsDenied(@NonNull String[] deniedPermissions) {
                    // 交通手段ダイアログへの遷移中はメッセージを出さない
                    if (permissionRequestActive) {
                        return;
                    }
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            showMessage();
                        }
                    });
                }

                @Override
                public void onPermissionsDeniedPermanently(@NonNull String[] deniedPermissions) {
                    // Suppressed the same way as onPermissionsDenied while the transport dialog is
                    // pending.
                    if (permissionRequestActive) {
                        return;
                    }
                    // 初回のみ通常の拒否として扱い、フラグを落とす
                    if (AppSettings.isFirstLocationPermissionDenied(getApplicationContext())) {
                        // The first permanent denial is treated as an ordinary denial and the
                        // stored flag is cleared, so only later permanent denials lead to the
                        // settings help dialog.
                        AppSettings.setFirstLocationPermissionDenied(getApplicationContext(), false);
                        onPermissionsDenied(deniedPermissions);
                    } else {
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                showSettingsDialog();
                            }
                        });
                    }
                }

                // These three helpers post no further work. Each builds its dialog and shows it
                // through showWithTransaction on the activity's fragment manager.
                private void showMessage() {
                    // showでなくshowWithTransactionのほうを利用
                    MessageDialog.newInstanceFromResId(R.string.msg_location_permission_not_grant)
                            .showWithTransaction(getSupportFragmentManager(), null, true);
                }

                private void showSettingsDialog() {
                    // showでなくshowWithTransactionのほうを利用
                    CancelableDialog
                            .newInstance(
                                    getString(R.string.msg_location_permission_never_ask_again),
                                    getString(R.string.msg_location_permission_request_help)
                            )
                            .showWithTransaction(getSupportFragmentManager(), null, true);
                }

                private void showTransportDialog() {
                    // showでなくshowWithTransactionのほうを利用
                    TransportTypeDialog.newInstance().showWithTransaction(getSupportFragmentManager(), null, true);
                }
            });
        }
    }

    /**
     * 予約詳細情報取得後の処理 <br/>
     * 取得した情報を表示{@link #bindReservation(ReservationDetail)}<br/>
     */
    public void onReservationLoaded(ReservationDetailHandler result) {
        // Checks run in order. 503 ends the screen; an error code with no usable access token
        // leads to login; any other non-200 ends the screen. Only a 200 reaches the binding code.
        if (result.httpStatusCode == HttpURLConnection.HTTP_UNAVAILABLE) {
            NetworkUtils.showMessage(appContext, R.string.message_api_termination);
            finish();
            return;
        }

        // アクセストークンが取得できない場合はログイン画面へ遷移
        if (!TextUtils.isEmpty(result.mErrorCode) && !JalanAuth.isAccessTokenAvailable(appContext)) {
            NetworkUtils.showMessage(appContext, R.string.message_login_token_expired);
            // loginAvailable comes from the intent. With it, login starts with request code 1 so
            // onActivityResult refetches. Without it, the screen finishes with RESULT_CANCELED and
            // a logout extra of "1" for the caller.
            if (loginAvailable) {
                startLoginForResult(1);
            } else {
                Intent data = new Intent();
                data.putExtra("logout", "1");
                setResult(RESULT_CANCELED, data);
                finish();
            }
            return;
        }

        if (result.httpStatusCode != HttpURLConnection.HTTP_OK) {
            NetworkUtils.showMessage(this, R.string.message_illegal_jalan_auth_api_response);
            finish();
            return;
        }

        // 予約情報を表示
        contentSwitcher.setDisplayedChild(1);

        // Switcher child 1 is the content. fetchReservation and pollReservation switch back to
        // child 0, the progress view, while they load.
        reservationDetail = result.mReservation;

        bindReservation(reservationDetail);

        // 予約番号からTrip AIのURLを生成する
        if (!FeatureToggle.isEnabled() && AppSettings.isAiConciergeAvailable(appContext)) {
            // The AI section is built only when the feature toggle is off, the setting allows the
            // concierge and both URLs are present. The same reserve query is appended to each URL,
            // and the web-chat builder is shared by the section, contact and bottom-bar buttons.
            if (!TextUtils.isEmpty(result.mReservation.tripAiWebChatUrl) && !TextUtils.isEmpty(result.mReservation.tripAiLpUrl)) {
                StringBuilder sbUrlWebChat = new StringBuilder(result.mReservation.tripAiWebChatUrl);
                StringBuilder sbUrlLp = new StringBuilder(result.mReservation.tripAiLpUrl);
                String queryString = CommonUtils.buildReserveQuery("rsv_detail", appContext, reservationNo);

                sbUrlWebChat.append(queryString); // Concier画面起動URL
                sbUrlLp.append(queryString); // ランディングページURL

                aiSection.setVisibility(View.VISIBLE);

                // ai_concier_cooperation 表示時計測
                analyticsUtils.trackAiConciergeAction(Action.RESERVATION_DETAIL_DISPLAY_AI_CONCIERGE_COOPERATION, State.RESERVATION_DETAIL.getName(), null);

                // web_chat ai_concier_cooperation ボタンクリック時計測
                aiWebChatButton.setOnClickListener(view -> onAiWebChatTapped(sbUrlWebChat, view));

                // landing_page ai_concier_cooperation ボタンクリック時計測
                aiLandingButton.setOnClickListener(view -> onAiLandingTapped(sbUrlLp, view));

                // ai_concier_contact_information 表示
                aiContactSection.setVisibility(View.VISIBLE);
                aiContactButton.setOnClickListener(view -> onAiContactTapped(sbUrlWebChat, view));

                // The container becomes visible here, but from now on updateBottomBarVisibility
                // decides whether the bar itself is shown.
                findViewById(R.id.bottom_bar_container).setVisibility(View.VISIBLE);
                aiConciergeBottomBar.setOnButtonClickListener(view -> onAiBottomBarTapped(sbUrlWebChat, view));

                // Heights are 0 before layout, so the listener waits for the first layout that
                // gives the web-chat button a positive height. It then removes itself so it runs
                // once, and sets the initial bottom-bar state.
                ViewTreeObserver.OnGlobalLayoutListener gl = new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        int height = aiWebChatButton.getHeight();
                        if (height > 0) {
                            //取得出来たのでリスナーを解除
                            DisplayUtils.removeOnGlobalLayoutListener(aiWebChatButton, this);
                            ReservationDetailActivity.this.updateBottomBarVisibility();
                        }
                    }
                };

                // レイアウト後にgetHeightの値が取得できる
                aiWebChatButton.getViewTreeObserver().addOnGlobalLayoutListener(gl);
                // Looked up only in this branch, so without the AI section no scroll listener is
                // attached.
                scrollView = findViewById(R.id.scroll_view);

                scrollView.setOnScrollViewListener((view, x, y, oldX, oldY) -> onScrollChanged(view, x, y, oldX, oldY));
            }
        }

        capMemberId = result.capMemberId;

        // The welcome row is revealed only after a successful load, with the nickname from the
        // response.
        welcomeText.setText(getString(R.string.welcome_message, result.nickname));
        welcomeRow.setVisibility(View.VISIBLE);

        // The banner request starts only after the detail has loaded. Results arrive in onLoaded.
        bannerController.load();
    }


    /**
     * 予約一覧取得後の処理
     */
    public void onReservationPolled(ReservationListHandler result) {
        // Held for the whole callback. Because the lock is reentrant, the nested pollReservation
        // call for the next page can lock again on the same thread.
        lock.lock();
        try {
            if (result.httpStatusCode == HttpURLConnection.HTTP_UNAVAILABLE) {
                NetworkUtils.showMessage(getApplicationContext(), R.string.message_api_termination);
                finish();
                return;
            }

            // アクセストークンが取得できない場合はログイン画面へ遷移
            if (!TextUtils.isEmpty(result.mErrorCode) && !JalanAuth.isAccessTokenAvailable(getApplicationContext())) {
                NetworkUtils.showMessage(appContext, R.string.message_login_token_expired);
                startLoginForResult(2);
                return;
            }

            if (result.httpStatusCode != HttpURLConnection.HTTP_OK) {
                NetworkUtils.showMessage(this, R.string.message_illegal_jalan_auth_api_response);
                finish();
                return;
            }

            // 取得済み件数が全件数を下回っていれば次の検索を実行
            pollVersion = result.resultCount;
            // Pages are 30 items wide, and pollReservation asks for start index pollCount + 1. For
            // a total of 75, pages start at 1, 31 and 61; after the third response pollCount is
            // 90, which is not below 75, so the stored rows are read.
            pollCount += 30;
            if (pollCount < pollVersion) {
                // Follow-up pages skip the network check because the first page already passed it.
                // initialize false keeps the current DAOs and tokens, so the pages add up in the
                // same tables.
                pollReservation(/*reload*/false, /*skipNetworkCheck*/true, /*retryOnLogin*/false);
                return;
            }

            // 取得してきたVERSIONに一致するデータを取得
            loadReservationFromDatabase();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Looks up the row for reservationNo among those the list handler stored, taking the hotel
     * code and tax type that the detail request and the price labels need. A missing row ends the
     * screen like an invalid response. The cursor is closed on every path.
     */
    public final void loadReservationFromDatabase() {
        final String[] projection = {
                "hotel_code",
                "reservation_code",
                "tax_type",
                "settlement_type",
        };

        Cursor cursor = null;
        try {
            cursor = reservationDb.queryByReservation(projection, reservationNo);
            if (cursor != null && cursor.moveToFirst()) {
                hotelCode = cursor.getString(cursor.getColumnIndexOrThrow("hotel_code"));
                reservationNo = cursor.getString(cursor.getColumnIndexOrThrow("reservation_code"));
                priceTaxKbn = cursor.getString(cursor.getColumnIndexOrThrow("tax_type"));

                // Called only after hotelCode and priceTaxKbn are set, because bindReservation
                // later reads priceTaxKbn.
                fetchReservation();
            } else {
                NetworkUtils.showMessage(this, R.string.message_illegal_jalan_auth_api_response);
                finish();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Clears the paging counters, deletes rows written under each DAO's previous version, then
     * creates fresh DAOs with new tokens. pollReservation calls this only when initialize is true,
     * before building the list handler that writes into these DAOs.
     */
    public final void resetVersionTokens() {
        // バージョンリセット
        pollVersion = -1;
        pollCount = 0;

        // 予約情報
        if (reservationDb != null) {
            // The delete must run on the old DAO, because its replacement is created with a new
            // token.
            reservationDb.deleteByVersion();
        }
        reservationVersion = createVersionToken();
        reservationDb = new ReservationDetailDao(getApplicationContext(), reservationVersion);

        // 予約履歴
        if (reservationHistoryDb != null) {
            reservationHistoryDb.deleteByVersion();
        }
        reservationHistoryVersion = createVersionToken();
        reservationHistoryDb = new ReservationDao(getApplicationContext(), reservationHistoryVersion);

        // 予約利用条件
        if (reservationSettingsDb != null) {
            reservationSettingsDb.deleteByVersion();
        }
        // Unlike the other two tokens, the coupon DAO's token is not kept in a field, so it is not
        // saved across recreation.
        reservationSettingsDb = new CouponDao(getApplicationContext(), createVersionToken());
    }

    /**
     * 使用クーポンの予約詳細の表示更新処理です
     *
     * @param coupons クーポンリスト
     * @param deductionNotes 控除に関する注意喚起
     */
    public final void showCoupons(List<ReservationDetailCoupon> coupons, String deductionNotes) {
        // An empty list hides the whole coupon row and adds no views.
        if (coupons.isEmpty()) {
            // クーポンを使っていない場合は何も出力しない
            findViewById(R.id.row_coupon).setVisibility(View.GONE);
            return;
        }

        // コンテナを表示
        findViewById(R.id.row_coupon).setVisibility(View.VISIBLE);
        ViewGroup container = findViewById(R.id.layout_coupons);
        ViewGroup root = findViewById(android.R.id.content);

        TextView couponDeductionNotes = findViewById(R.id.coupon_deduction_notes);

        // Rows from an earlier bind are removed so a rebind does not duplicate coupons.
        container.removeAllViews();

        // 8dp converted to pixels, used as the gap above coupon rows at index 1 and later. The
        // total row uses 12dp instead.
        int marginIndent = DisplayUtils.dpToPx(getApplicationContext(), 8f);
        int total = 0;

        // 控除対象のクーポンがあるか判定
        boolean existsGttDeduction = false;
        // The mark column is managed only when notes text exists and at least one coupon has
        // gttDeductionFlg "1". Otherwise the mark views keep their layout state.
        if (!TextUtils.isEmpty(deductionNotes)) {
            for (final ReservationDetailCoupon coupon : coupons) {
                if ("1".equals(coupon.gttDeductionFlg)) {
                    existsGttDeduction = true;
                    break;
                }
            }
        }

        // Example: coupons priced 500 and 1,000 give two rows and a total row of 1,500. A coupon
        // with no id, no name and no price is skipped and adds nothing to the total.
        for (int i = 0; i < coupons.size(); i++) {
            ReservationDetailCoupon coupon = coupons.get(i);

            // ID、名前、金額のいずれもない場合は表示しない
            if (TextUtils.isEmpty(coupon.couponId) && TextUtils.isEmpty(coupon.couponName) && coupon.couponPrice == null) {
                continue;
            }

            // 合計金額を計上
            if (coupon.couponPrice != null) {
                total += coupon.couponPrice;
            }

            // 個別のクーポン行を追加
            LinearLayout row = (LinearLayout) getLayoutInflater().inflate(R.layout.reservation_detail_coupon, root, false);
            TextView mark = (TextView) row.findViewById(R.id.mark);
            // Rows at index 1 and later get the 8dp top margin; the row at index 0 keeps its
            // layout margin.
            TextView name = (TextView) row.findViewById(R.id.name);

            // マージンを確保
            if (i != 0) {
                ((ViewGroup.MarginLayoutParams) row.getLayoutParams()).topMargin = marginIndent;
            }

            if (existsGttDeduction) {
                if ("1".equals(coupon.gttDeductionFlg)) {
                    // 控除対象のクーポンには印を表示
                    mark.setVisibility(View.VISIBLE);
                } else {
                    // 他のクーポンは印を隠す
                    mark.setVisibility(View.INVISIBLE);
                }
            }
            // Coupon rows use 12dip text and the total row 14dip. coupon_format receives the
            // price, which may be null, and then the name.
            name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
            name.setText(getString(R.string.coupon_format, coupon.couponPrice, coupon.couponName));

            // コンテナに追加
            container.addView(row);
        }

        // クーポンが表示されていない場合は利用クーポン欄自体を非表示にする
        if (container.getChildCount() == 0) {
            // When every coupon was skipped, no total is added and the section hides.
            findViewById(R.id.row_coupon).setVisibility(View.GONE);
        } else {
            // 合計を表示
            LinearLayout row = (LinearLayout) getLayoutInflater().inflate(R.layout.reservation_detail_coupon, root, false);
            TextView mark = (TextView) row.findViewById(R.id.mark);
            TextView name = (TextView) row.findViewById(R.id.name);

            // マージンを確保
            ((ViewGroup.MarginLayoutParams) row.getLayoutParams()).topMargin = DisplayUtils.dpToPx(getApplicationContext(), 12f);

            if (existsGttDeduction) {
                // 合計行には印を表示しない
                mark.setVisibility(View.INVISIBLE);
            }

            name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
            name.setText(getString(R.string.coupon_total, total));

            container.addView(row);
        }

        // GTT控除がある場合、注意喚起文面の表示更新
        if (existsGttDeduction) {
            // The notes are shown only when a deduction-flagged coupon exists, wrapped in the
            // gtt_deduction_coupon_notes template.
            couponDeductionNotes.setVisibility(View.VISIBLE);
            couponDeductionNotes.setText(getString(R.string.gtt_deduction_coupon_notes, deductionNotes));
        } else {
            // GTT控除がない場合、注意喚起文面の表示削除
            couponDeductionNotes.setVisibility(View.GONE);
        }

    }

    /**
     * 予約情報をカレンダーに登録する
     */
    public final void addToCalendar() {
        // Needs reservationDetail loaded. The start is the check-in date plus check-in time; the
        // end is the check-in date with the checkout time (or the check-in time if none), plus
        // stayCount days. Example: check-in 15:00, checkout 10:00, two nights gives an end at
        // 10:00 two days after the check-in date.
        String title = buildCalendarTitle(reservationDetail.hotelName);
        String location = reservationDetail.address;
        String description = buildReservationText(reservationDetail);
        int stayCount = reservationDetail.stayCount;
        String startTime = reservationDetail.checkinDate + reservationDetail.checkinTime;
        String endTime;
        if (!TextUtils.isEmpty(reservationDetail.checkoutTime)) {
            endTime = reservationDetail.checkinDate + reservationDetail.checkoutTime;
        } else {
            endTime = reservationDetail.checkinDate + reservationDetail.checkinTime;
        }

        Intent intent = new Intent(this, EventCalendarActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("eventLocation", location);
        intent.putExtra("description", description);
        try {
            // Both parses use the Tokyo calendar's zone, so the millisecond values match Tokyo
            // local times whatever the device zone. A string that does not fit the pattern throws
            // IllegalStateException.
            Calendar calendar = CalendarUtils.getTokyoCalendar();
            SimpleDateFormat formatToStartTime = new SimpleDateFormat("yyyy年MM月dd日HH:mm", Locale.getDefault());
            formatToStartTime.setTimeZone(calendar.getTimeZone());
            calendar.setTime(formatToStartTime.parse(startTime));
            intent.putExtra("start", calendar.getTimeInMillis());

            SimpleDateFormat formatEndTime = new SimpleDateFormat("yyyy年MM月dd日HH:mm", Locale.getDefault());
            formatEndTime.setTimeZone(calendar.getTimeZone());
            calendar.setTime(formatEndTime.parse(endTime));
            calendar.add(Calendar.DATE, stayCount);
            intent.putExtra("end", calendar.getTimeInMillis());
        } catch (ParseException e) {
            // 日付パースに失敗する場合は設計異常なのでRuntimeExceptionとして終了
            throw new IllegalStateException(e.getMessage(), e);
        }
        startActivity(intent);
        analyticsUtils.trackPageView(Action.RESERVATION_DETAIL_TAP_CALENDAR_REGISTRATION);
    }

    /**
     * 予約情報をLINEで共有する
     */
    public final void shareByLine() {
        // Uses the same MessageFormat text as mail sharing. reservationDetail must be loaded.
        String message = buildShareText(hotelCode, reservationDetail);
        activityHelper.shareLine(message);
        analyticsUtils.trackPageView(Action.RESERVATION_DETAIL_TAP_LINE);
    }

    /**
     * 予約情報をメールで共有する
     */
    public final void shareByMail() {
        // The subject comes from buildMailSubject and the body from buildShareText, and both read
        // reservationDetail.
        String subject = buildMailSubject(reservationDetail.hotelName);
        String text = buildShareText(hotelCode, reservationDetail);
        activityHelper.shareMail(subject, text);
        analyticsUtils.trackPageView(Action.RESERVATION_DETAIL_TAP_MAIL);
    }

    /**
     * Shows the progress child and cancels any running detail task. Without a network it shows a
     * dialog that finishes the screen; otherwise a POST AuthTask runs on the thread pool and
     * reports to onReservationLoaded.
     */
    public void fetchReservation() {
        contentSwitcher.setDisplayedChild(0);
        cancelReservationTask();
        if (!NetworkUtils.isConnected(appContext)) {
            FinishableDialog.newInstanceWithFinish(/*canceledOnTouchOutside*/true).show(getSupportFragmentManager(), null);
            return;
        }
        reservationTask = new AuthTask<ReservationDetailHandler>(this, new ReservationDetailHandler(), AuthTask.HttpMethod.POST);
        reservationTask.setOnCallback(this::onReservationLoaded);
        reservationTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ReservationDetailHandler.createAuthParams(reservationNo));
    }

    /**
     * Shared by the map, sightseeing, rental-car and route actions, whose callers set clickAction
     * first. Under the lock it cancels any earlier lookup, which also dismisses the dialog, then
     * shows the dialog before starting the task that onHotelLocationLoaded completes.
     */
    public void fetchHotelLocation(LinkedHashMap<String, String> req) {
        lock.lock();
        try {
            cancelHotelLocationTask();
            if (!NetworkUtils.isConnected(appContext)) {
                // Unlike the one in fetchReservation, this no-network dialog cannot be cancelled
                // by touching outside it.
                FinishableDialog.newInstanceWithFinish(/*canceledOnTouchOutside*/false).show(getSupportFragmentManager(), null);
                return;
            }
            progressDialog.setMessage(getString(R.string.dialog_progress_common));
            progressDialog.show();
            hotelLocationTask = new ApiTask<>(this, new HotelDetailXmlHandler(null));
            hotelLocationTask.callback = this::onHotelLocationLoaded;
            hotelLocationTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, req);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Shows progress before taking the lock. With initialize true, resetVersionTokens replaces the
     * DAOs. Each request asks for 30 items starting at pollCount + 1, and the handler writes the
     * results into the three DAOs. retryOnLogin only reaches the no-network dialog.
     */
    public final void pollReservation(boolean initialize, boolean skipNetworkCheck, boolean retryOnLogin) {
        contentSwitcher.setDisplayedChild(0);
        lock.lock();
        try {
            cancelPollTask();
            if (!skipNetworkCheck && !NetworkUtils.isConnected(appContext)) {
                FinishableDialog.newInstanceWithFinish(/*canceledOnTouchOutside*/true)
                        .showWithTransaction(getSupportFragmentManager(), null, retryOnLogin);
                return;
            }
            if (initialize) {
                resetVersionTokens();
            }
            pollTask = new AuthTask<ReservationListHandler>(this, new ReservationListHandler(
                    reservationDb, reservationHistoryDb, reservationSettingsDb
            ), AuthTask.HttpMethod.POST);

            pollTask.setOnCallback(this::onReservationPolled);
            pollTask.executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR,
                    ReservationListHandler.buildReservationParams("11",
                            pollCount + 1, 30, "0", "0")
            );
        } finally {
            lock.unlock();
        }
    }

    /**
     * 予約情報のタスクをキャンセルする
     */
    public final void cancelReservationTask() {
        // cancel(true) lets AsyncTask interrupt the worker thread. The isCancelled check avoids
        // cancelling twice.
        if (reservationTask != null && !reservationTask.isCancelled()) {
            reservationTask.cancel(true);
        }
    }

    /**
     * Returns silently if activityHelper has not been created by onCreate yet.
     */
    public final void openPaymentChangeHelp() {
        if (activityHelper == null) {
            return;
        }

        String url = getString(R.string.url_payment_change_help);
        url = AnalyticsUtils.getInstance(getApplication()).buildURL(url);

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activityHelper.startSafely(intent);
    }

    /**
     * 事業者情報のタスクをキャンセルする
     */
    public final void cancelHotelLocationTask() {
        if (hotelLocationTask != null && !hotelLocationTask.isCancelled()) {
            hotelLocationTask.cancel(true);
        }
        // Dismissing here is what clears a pending lookup's spinner when finish or onDestroy
        // cancels it.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Builds the change-page login URL by plain concatenation, so the domain from JwsSettings must
     * end with a slash. TEMP1 carries the reservation number and visitor id, joined with
     * percent-encoded plus and hash signs; TEMP5 points back into the same domain.
     */
    public final void openReservationChangePage(String reservationNo) {
        if (activityHelper == null) {
            return;
        }

        String apiServerDomain = JwsSettings.c(getApplicationContext());

        String url = apiServerDomain;
        url += "ji/pc/jit6001Login.do?";
        url += "TEMP1=rsvNo%2B" + reservationNo + "%23sc_ap%2B1%23sc_vid%2B" + AnalyticsUtils.getInstance(getApplication()).getVid() + "&";
        url += "TEMP4=LEVEL_R&";
        url += "TEMP5=" + apiServerDomain + "uw/uwp5100/uww5140init.do";

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activityHelper.startSafely(intent);
    }

    /**
     * 予約一覧取得タスクをキャンセルする
     */
    public final void cancelPollTask() {
        if (pollTask != null && !pollTask.isCancelled()) {
            pollTask.cancel(true);
        }
    }

    /**
     * Fills every section from one ReservationDetail and runs again on each successful load. It
     * reads the field priceTaxKbn, which the intent or loadReservationFromDatabase must have set.
     * The coupon and per-night containers are cleared before rows are added.
     */
    public void bindReservation(ReservationDetail reservation) {
        ViewGroup root = (ViewGroup) findViewById(android.R.id.content);
        String jknFrom = reservation.jknFrom;
        String jknTo = reservation.jknTo;

        // サービス区分の判定
        Boolean todaysReservation = "10".equals(reservation.serviceDv);    // 10:日帰り

        // Both labelled info boxes are hidden at the start of every bind.
        sectionLabel1.setVisibility(View.GONE);
        sectionBox1.setVisibility(View.GONE);
        sectionLabel2.setVisibility(View.GONE);
        sectionBox2.setVisibility(View.GONE);

        reservationNoText.setText(reservation.reservationNo);
        reservationTimeText.setText(reservation.reservationTime);

        // Only the first gttAccList entry is used. An empty list passes null, so bindAccInfo hides
        // the QR section.
        ReservationDetailGttAccInfo acc = reservation.gttAccList.size() > 0 ? reservation.gttAccList.get(0) : null;
        bindAccInfo(acc);
        bindSettleTypeChange(reservation);

        hotelNameText.setText(reservation.hotelName);
        // The address text is the formatted postal code, a newline, then the address.
        // openNavigationTarget relies on this when it drops everything up to the first newline.
        hotelAddressText.setText(getString(R.string.format_post_code, reservation.postCode));
        hotelAddressText.append("\n");
        hotelAddressText.append(reservation.address);
        hotelPhoneText.setText(reservation.phone);

        // From and to are shown inside parentheses, separated by the delimiter resource.
        periodText.setText(String.format("(%s%s%s)", jknFrom, getString(R.string.delimiter), jknTo));

        if (todaysReservation) {
            serviceTypeText.setText(R.string.service_type_day);
        } else {
            serviceTypeText.setText(R.string.service_type_stay);
        }

        bindPlanLabels(reservation, todaysReservation);

        roomTypeText.setText(reservation.roomTypeName);

        if (todaysReservation) {
            guestTypeText.setText(R.string.guest_type_day);
        } else {
            guestTypeText.setText(R.string.guest_type);
        }

        StringBuilder sb = new StringBuilder();

        // 宿泊日のフォーマット
        String checkinDateResuting = CommonUtils.reformatDate(reservation.checkinDate, "yyyy年MM月dd日", "yyyy年M月d日(E)");
        // The date is reparsed from the zero-padded pattern into one without leading zeros and
        // with the weekday. Day trips then add the day_trip text; stays add a delimiter and the
        // night count.
        sb.append(checkinDateResuting);

        if (todaysReservation) {
            sb.append("  ");
            sb.append(getString(R.string.day_trip));
        } else {
            sb.append(getString(R.string.delimiter_date));
            sb.append(getString(R.string.stayCount, reservation.stayCount));
        }
        stayDateText.setText(sb.toString());

        checkinTimeText.setText(CommonUtils.stripLeadingZeros(reservation.checkinTime));

        // 遅延連絡の文言の設定
        checkinDelayText.setText(reservation.checkInDelayReportMsg);
        // The delay row is made visible even when the message is empty.
        checkinDelayText.setVisibility(View.VISIBLE);

        // チェックアウト日の設定
        checkoutDateText.setText(CommonUtils.reformatDate(reservation.checkoutDate, "yyyy年MM月dd日", "yyyy年M月d日(E)"));

        //チェックアウト時間の文言の設定
        if (!TextUtils.isEmpty(reservation.checkoutTime)) {
            checkoutTimeRow.setVisibility(View.VISIBLE);
            checkoutTimeText.setText(getString(R.string.checkout_time, CommonUtils.stripLeadingZeros(reservation.checkoutTime)));
        } else {
            checkoutTimeRow.setVisibility(View.GONE);

        }
        //日帰りの場合、滞在可能時間の設定
        if (todaysReservation) {
            stayTimeRow.setVisibility(View.VISIBLE);
            stayTimeText.setText(reservation.stayTime);
        } else {
            stayTimeRow.setVisibility(View.GONE);
        }

        // For the total and payment lines below, service "1" means a service charge applies and
        // priceTaxKbn "1" means tax-inclusive display. The four combinations pick four label
        // resources.
        roomCountText.setText(getString(R.string.room_count, reservation.roomCount));

        // 部屋数、支払い合計の表示
        if ("1".equals(reservation.service) && "1".equals(priceTaxKbn)) {
            /* サービス料有 / 税込表記 */
            totalPriceText.setText(String.format("%s(%s)", reservation.totalPrice, getString(R.string.service_charge_included_taxin)));
        } else if ("1".equals(reservation.service) && !"1".equals(priceTaxKbn)) {
            /* サービス料有 / 税別表記 */
            totalPriceText.setText(String.format("%s(%s)", reservation.totalPrice, getString(R.string.service_charge_included_taxout)));
        } else if (!"1".equals(reservation.service) && "1".equals(priceTaxKbn)) {
            /* サービス料無 / 税込表記 */
            totalPriceText.setText(String.format("%s(%s)", reservation.totalPrice, getString(R.string.service_charge_notincluded_taxin)));
        } else if (!"1".equals(reservation.service) && !"1".equals(priceTaxKbn)) {
            /* サービス料無 / 税別表記 */
            totalPriceText.setText(String.format("%s(%s)", reservation.totalPrice, getString(R.string.service_charge_notincluded_taxout)));
        } else {
            /* 上記以外 */
            totalPriceText.setText(reservation.totalPrice);
        }

        // useCouponList and the deduction notes are passed straight through; showCoupons hides the
        // section when the list is empty.
        showCoupons(reservation.useCouponList, reservation.gttDeductionNotes);

        // Commas are removed before parsing, and an unparseable value counts as 0. Example:
        // realUsePoint "1,200" and usePoint "300" total 1,500 and show both parts. usePoint 0
        // hides the diff line; realUsePoint 0 with usePoint 300 uses point_only.
        DecimalFormat pointFormatter = new DecimalFormat(getString(R.string.format_use_points));
        int useRealPoint = 0;
        int usePoint = 0;

        try {
            useRealPoint = Integer.valueOf(reservation.realUsePoint.replace(",", ""));
        } catch (NumberFormatException e) {
        }

        try {
            usePoint = Integer.valueOf(reservation.usePoint.replace(",", ""));
        } catch (NumberFormatException e) {
        }

        int allusePoint = useRealPoint + usePoint;

        pointsText.setText(pointFormatter.format(allusePoint));

        // When both values are 0, this first branch matches and the diff line is hidden.
        if (allusePoint == useRealPoint) {
            pointDiffText.setVisibility(View.GONE);
        } else if (allusePoint == usePoint) {
            String text = getString(R.string.point_only, pointFormatter.format(usePoint));
            pointDiffText.setText(text);
        } else {
            String text = getString(R.string.point, pointFormatter.format(usePoint), pointFormatter.format(useRealPoint));
            pointDiffText.setText(text);

        }

        // With a service charge, payReal and serviceCharge lose 円 and commas and are summed;
        // "12,000円" plus "1,200円" shows 13,200 through format_payment_price. These parses have no
        // catch, so a non-numeric amount throws NumberFormatException. Without a charge, payReal
        // is shown as received.
        DecimalFormat priceFormatter = new DecimalFormat(getString(R.string.format_payment_price));
        // 支払い料金の表示

        if ("1".equals(reservation.service) && "1".equals(priceTaxKbn)) {
            /* サービス料有 / 税込表記 */
            int yostaryokin = Integer.valueOf(reservation.payReal.replace("円", "").replace(",", ""));
            int servicetryokin = Integer.valueOf(reservation.serviceCharge.replace("円", "").replace(",", ""));

            payRealText.setText(String.format("%s(%s)", priceFormatter.format(yostaryokin + servicetryokin), getString(R.string.service_charge_notincluded_taxin)));

        } else if ("1".equals(reservation.service) && !"1".equals(priceTaxKbn)) {

            /* サービス料有 / 税別表記 */
            int yostaryokin = Integer.valueOf(reservation.payReal.replace("円", "").replace(",", ""));
            int servicetryokin = Integer.valueOf(reservation.serviceCharge.replace("円", "").replace(",", ""));

            payRealText.setText(String.format("%s(%s)", priceFormatter.format(yostaryokin + servicetryokin), getString(R.string.service_charge_notincluded_taxout)));

        } else if (!"1".equals(reservation.service) && "1".equals(priceTaxKbn)) {
            /* サービス料無 / 税込表記 */
            payRealText.setText(String.format("%s(%s)", reservation.payReal, getString(R.string.service_charge_notincluded_taxin)));

        } else if (!"1".equals(reservation.service) && !"1".equals(priceTaxKbn)) {
            /* サービス料無 / 税別表記 */
            payRealText.setText(String.format("%s(%s)", reservation.payReal, getString(R.string.service_charge_notincluded_taxout)));

        } else {
            /* 上記以外 */
            payRealText.setText(reservation.payReal);
        }

        // Label and note both come from cardSettleFlg and jcsCorpOnceSettleFlg. A null result,
        // when the feature toggle is on or the flag is neither 0 nor 1, hides them.
        String cardSettleLabel = getCardSettleLabel(reservation);
        if (TextUtils.isEmpty(cardSettleLabel)) {
            cardSettleLabelText.setVisibility(View.GONE);
        } else {
            cardSettleLabelText.setText(cardSettleLabel);
            cardSettleLabelText.setVisibility(View.VISIBLE);
        }

        if ("1".equals(reservation.service)) {
            serviceChargeText.setVisibility(View.VISIBLE);
            // Shows the rate and the charge string as received, only when service is "1".
            serviceChargeText.setText(getString(R.string.service_charge, String.valueOf(reservation.serviceRate), reservation.serviceCharge));
        } else {
            serviceChargeText.setVisibility(View.GONE);
        }

        // カード決済の注釈
        String cardSettleNote = getCardSettleNote(reservation);
        if (TextUtils.isEmpty(cardSettleNote)) {
            cardSettleRow.setVisibility(View.GONE);
        } else {
            cardSettleNoteText.setText(cardSettleNote);
            cardSettleRow.setVisibility(View.VISIBLE);
        }

        // The title and its colour are set the same way whatever the reservation contains.
        priceTitleText.setText(R.string.section_title_price_none);
        priceTitleText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.jalan_text_primary));

        // An empty memo shows four delimiter strings as a placeholder. The same memo text is
        // repeated at the bottom of the screen.
        if (TextUtils.isEmpty(reservation.priceMemo)) {
            priceMemoText.setText(getString(R.string.delimiter) + getString(R.string.delimiter)
                    + getString(R.string.delimiter) + getString(R.string.delimiter));
        } else {
            priceMemoText.setText(reservation.priceMemo);
        }
        priceMemoRow.setVisibility(View.VISIBLE);
        // With both deadline labels, a two-part text is built. With only the change label, that
        // label is shown alone. With no change label, the text is left as it was.
        if (!TextUtils.isEmpty(reservation.reservationChangeEndLabel)){
            if (!TextUtils.isEmpty(reservation.reservationCanEndLabel)) {
                changeCancelText.setText("予約変更：\n");
                changeCancelText.append(reservation.reservationChangeEndLabel);
                changeCancelText.append("\n");
                changeCancelText.append("キャンセル：\n");
                changeCancelText.append(reservation.reservationCanEndLabel);
            }else{
                changeCancelText.setText(reservation.reservationChangeEndLabel);
            }
        }

        // 請求情報表示
        if (reservation.stayPriceList != null && reservation.stayPriceList.size() > 0) {
            stayPriceContainer.removeAllViews();
            LayoutInflater inflater = getLayoutInflater();

            int stayNo = 0;

            for (StayPrice stayPrice : reservation.stayPriceList) {
                // 一泊分
                LinearLayout dayBox = (LinearLayout) inflater.inflate(R.layout.reservation_detail_price_day, root, false);
                TextView dayNoText = (TextView) dayBox.findViewById(R.id.stay_date);
                // Day trips label the box with checkInDate minus its first five characters; with
                // the yyyy年MM月dd日 format this leaves month and day, above day_trip. Stays number
                // the boxes 1, 2, 3 with stay_no_format.
                if (todaysReservation) {
                    dayNoText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8.0f);
                    dayNoText.setText(reservation.checkinDate.substring(5) + "\n" + getString(R.string.day_trip));
                } else {
                    stayNo++;
                    String dayNo = String.valueOf(stayNo) + getString(R.string.stay_no_format);
                    dayNoText.setText(dayNo);
                }

                ViewGroup priceBox = (LinearLayout) dayBox.findViewById(R.id.price_box);
                for (RoomPrice roomPrice : stayPrice.roomPriceList) {
                    LinearLayout priceItem = (LinearLayout) inflater.inflate(R.layout.reservation_detail_price_item, root, false);
                    TextView titleText = (TextView) priceItem.findViewById(android.R.id.title);
                    titleText.setText(roomPrice.roomSeq + getString(R.string.room));

                    StringBuilder sb1 = new StringBuilder();
                    sb1.append(getString(R.string.guest_adult));
                    sb1.append(getString(R.string.colon));
                    sb1.append(getString(R.string.person, roomPrice.adultCount));

                    // Each of the five child categories adds a line only when its count is
                    // positive, so a room with only adults shows one line.
                    if (roomPrice.child1Count > 0) {
                        sb1.append('\n');
                        sb1.append(getString(R.string.child_jr));
                        sb1.append(getString(R.string.colon));
                        sb1.append(getString(R.string.person, roomPrice.child1Count));
                    }
                    if (roomPrice.child2Count > 0) {
                        sb1.append('\n');
                        sb1.append(getString(R.string.child_with_futon));
                        sb1.append(getString(R.string.child_size_1));
                        sb1.append(getString(R.string.colon));
                        sb1.append(getString(R.string.person, roomPrice.child2Count));
                    }
                    if (roomPrice.child3Count > 0) {
                        sb1.append('\n');
                        sb1.append(getString(R.string.child_with_futon));
                        sb1.append(getString(R.string.child_size_2));
                        sb1.append(getString(R.string.colon));
                        sb1.append(getString(R.string.person, roomPrice.child3Count));
                    }
                    if (roomPrice.child4Count > 0) {
                        sb1.append('\n');
                        sb1.append(getString(R.string.child_with_futon));
                        sb1.append(getString(R.string.child_size_3));
                        sb1.append(getString(R.string.colon));
                        sb1.append(getString(R.string.person, roomPrice.child4Count));
                    }
                    if (roomPrice.child5Count > 0) {
                        sb1.append('\n');
                        sb1.append(getString(R.string.child_with_futon));
                        sb1.append(getString(R.string.child_size_4));
                        sb1.append(getString(R.string.colon));
                        sb1.append(getString(R.string.person, roomPrice.child5Count));
                    }

                    TextView text1View = (TextView) priceItem.findViewById(android.R.id.text1);
                    text1View.setText(sb1.toString());
                    priceBox.addView(priceItem);
                }

                // 部屋の合計
                LinearLayout priceItem = (LinearLayout) inflater.inflate(R.layout.reservation_detail_price_item, root, false);
                TextView titleText = (TextView) priceItem.findViewById(android.R.id.title);
                titleText.setText(R.string.total);
                TextView text1View = (TextView) priceItem.findViewById(android.R.id.text1);
                text1View.setText(stayPrice.totalPrice);
                priceBox.addView(priceItem);

                stayPriceContainer.addView(dayBox);
            }
        }

        // 会員ステージの表示
        bindMemberStage(reservation);

        // ポイント情報の表示
        bindPointInfo(reservation.totalGetPoint, reservation.commonGetPoint, reservation.commonCmpGetPoint, reservation.restCommonGetPoint,
                reservation.limitedGetPoint, reservation.stgpGetPoint, reservation.pointInfoPageUrl);

        // スコアの表示
        bindScoreInfo(reservation);

        // Deposit flag "1" shows the detail block, built from the base text plus each non-empty
        // seasonal part on its own line. Any other value shows the none view.
        depositTitleText.setText(R.string.section_title_deposit);
        StringBuilder sb2 = new StringBuilder();
        if ("1".equals(reservation.deposit)) {

            depositSectionView.setVisibility(View.VISIBLE);
            depositNoneView.setVisibility(View.GONE);

            depositDetailView.setVisibility(View.VISIBLE);
            sb2.append(getString(R.string.yoyakukin));
            if (!TextUtils.isEmpty(reservation.depositSv)) {
                sb2.append('\n');
                sb2.append(reservation.depositSv);
            }
            if (!TextUtils.isEmpty(reservation.depositGw)) {
                sb2.append('\n');
                sb2.append(reservation.depositGw);
            }
            if (!TextUtils.isEmpty(reservation.depositYeb)) {
                sb2.append('\n');
                sb2.append(reservation.depositYeb);
            }
            depositDetailText.setText(sb2.toString());
            depositOtherText.setText(reservation.depositOt);
            depositAmountText.setText(reservation.depositValue);
            depositTermText.setText(reservation.depositTerm);

            // depositMethod 0 and 1 choose the transfer or registered-mail wording for both the
            // method and destination labels. Other values leave the earlier text.
            if ("0".equals(reservation.depositMethod)) {
                depositMethodText.setText("振込");
            } else if ("1".equals(reservation.depositMethod)) {
                depositMethodText.setText("現金書留");
            }

            if ("0".equals(reservation.depositMethod)) {
                depositDestinationText.setText("振込先");
            } else if ("1".equals(reservation.depositMethod)) {
                depositDestinationText.setText("宛先");
            }
            depositToText.setText(reservation.depositTo);

            // depositConfirm 0 and 1 choose phone or mail as the arrival notice. Other values
            // leave the earlier text.
            if ("0".equals(reservation.depositConfirm)) {
                depositConfirmText.setText("電話にて予約金到着を連絡します");
            } else if ("1".equals(reservation.depositConfirm)) {
                depositConfirmText.setText("メールにて予約金到着を連絡します");
            }
        } else {
            depositSectionView.setVisibility(View.VISIBLE);
            depositNoneView.setVisibility(View.VISIBLE);
            depositDetailView.setVisibility(View.GONE);
        }

        // Each of the five rows appears when either its fee or its note is non-empty.
        if (TextUtils.isEmpty(reservation.cancelKgn1) && TextUtils.isEmpty(reservation.cancelNyo1)) {
            cancelRow1.setVisibility(View.GONE);
        } else {
            cancelRow1.setVisibility(View.VISIBLE);
            cancelFee1Text.setText(reservation.cancelKgn1);
            cancelNote1Text.setText(reservation.cancelNyo1);
        }

        if (TextUtils.isEmpty(reservation.cancelKgn2) && TextUtils.isEmpty(reservation.cancelNyo2)) {
            cancelRow2.setVisibility(View.GONE);
        } else {
            cancelRow2.setVisibility(View.VISIBLE);
            cancelFee2Text.setText(reservation.cancelKgn2);
            cancelNote2Text.setText(reservation.cancelNyo2);
        }

        if (TextUtils.isEmpty(reservation.cancelKgn3) && TextUtils.isEmpty(reservation.cancelNyo3)) {
            cancelRow3.setVisibility(View.GONE);
        } else {
            cancelRow3.setVisibility(View.VISIBLE);
            cancelFee3Text.setText(reservation.cancelKgn3);
            cancelNote3Text.setText(reservation.cancelNyo3);
        }

        if (TextUtils.isEmpty(reservation.cancelKgn4) && TextUtils.isEmpty(reservation.cancelNyo4)) {
            cancelRow4.setVisibility(View.GONE);
        } else {
            cancelRow4.setVisibility(View.VISIBLE);
            cancelFee4Text.setText(reservation.cancelKgn4);
            cancelNote4Text.setText(reservation.cancelNyo4);
        }

        if (TextUtils.isEmpty(reservation.cancelKgn5) && TextUtils.isEmpty(reservation.cancelNyo5)) {
            cancelRow5.setVisibility(View.GONE);
        } else {
            cancelRow5.setVisibility(View.VISIBLE);
            cancelFee5Text.setText(reservation.cancelKgn5);
            cancelNote5Text.setText(reservation.cancelNyo5);
        }

        if (TextUtils.isEmpty(reservation.cancelMemo)) {
            cancelMemoText.setVisibility(View.GONE);
        } else {
            cancelMemoText.setVisibility(View.VISIBLE);
            cancelMemoText.setText(reservation.cancelMemo);
        }

        // If no cancellation row and no memo were shown, the memo view shows the four-delimiter
        // placeholder so the section is not left blank.
        if (cancelRow1.getVisibility() == View.GONE && cancelRow2.getVisibility() == View.GONE && cancelRow3.getVisibility() == View.GONE
                && cancelRow4.getVisibility() == View.GONE && cancelRow5.getVisibility() == View.GONE && cancelMemoText.getVisibility() == View.GONE) {
            cancelMemoText.setVisibility(View.VISIBLE);
            cancelMemoText.setText(getString(R.string.delimiter) + getString(R.string.delimiter) + getString(R.string.delimiter) + getString(R.string.delimiter));
        }


        // Fixed explanation under the price table, set on every bind.
        priceUnitText.setText("一人当たりの料金（ルームチャージはルームあたり）");

        if (TextUtils.isEmpty(reservation.priceMemo)) {
            priceMemoBottomText.setText(getString(R.string.delimiter) + getString(R.string.delimiter)
                    + getString(R.string.delimiter) + getString(R.string.delimiter));
        } else {
            priceMemoBottomText.setText(reservation.priceMemo);
        }
    }

    /**
     * 共有用の本文テキスト
     *
     * @param hotelCode 施設コード
     * @param reservation 予約内容
     * @return 内容
     */
    public final String buildShareText(String hotelCode, ReservationDetail reservation) {
        // Fills reservation_share_message through MessageFormat with 15 arguments in a fixed
        // order. Room lines come from the first night only, with all child categories summed; for
        // example, 2 adults with child1 and child3 counts of 1 give adults 2 and children 2.
        StringBuilder gttSbTextOfRoomDetail = new StringBuilder();
        Boolean todaysReservation = "10".equals(reservation.serviceDv);
        ArrayList<StayPrice> stayPriceList = reservation.stayPriceList;

        if (stayPriceList != null && stayPriceList.size() > 0) {
            List<RoomPrice> roomPriceList = reservation.stayPriceList.get(0).roomPriceList;
            for (RoomPrice roomPrice : roomPriceList) {
                gttSbTextOfRoomDetail.append(roomPrice.roomSeq);
                gttSbTextOfRoomDetail.append("部屋目人数：");

                StringBuilder tmp = new StringBuilder();
                tmp.append(getString(R.string.guest_adult));
                tmp.append(getString(R.string.person, roomPrice.adultCount));

                int otherAllCount = roomPrice.child1Count + roomPrice.child2Count + roomPrice.child3Count + roomPrice.child4Count + roomPrice.child5Count;
                if (otherAllCount > 0) {
                    tmp.append(getString(R.string.comma));
                    tmp.append(getString(R.string.child));
                    tmp.append(getString(R.string.person, otherAllCount));
                }

                gttSbTextOfRoomDetail.append(tmp.toString());
                gttSbTextOfRoomDetail.append('\n');
            }
        }

        StringBuilder gttSbTextStayCountPart = new StringBuilder();
        StringBuilder gttSbTextCheckTimePart = new StringBuilder();

        // Day trips add the checkout and usable times. Stays append から, the night count and 泊, and
        // use the default checkout text.
        if (todaysReservation) {
            gttSbTextStayCountPart.append(" " + "日帰り利用");

            gttSbTextCheckTimePart.append("チェックアウト時間：");
            gttSbTextCheckTimePart.append(reservation.checkoutTime);
            gttSbTextCheckTimePart.append("\n");
            gttSbTextCheckTimePart.append("利用可能時間：");
            gttSbTextCheckTimePart.append(reservation.stayTime);
        } else {
            gttSbTextStayCountPart.append("から");
            gttSbTextStayCountPart.append(reservation.stayCount);
            gttSbTextStayCountPart.append("泊");

            gttSbTextCheckTimePart.append(getString(R.string.checkout_time_default));
        }

        String template = getString(R.string.reservation_share_message);

        MessageFormat formatter = new MessageFormat(template);

        // Argument order: 0-1 fixed resource strings; 2-4 hotel name, then the hotel code twice;
        // 5-7 check-in date, stay part, check-in time; 8-11 room count, plan, room type, time
        // part; 12-14 room lines, address, phone.
        Object[] params = new Object[]{getString(R.string.jalannet_protect), getString(R.string.policy_tos), // part1
                reservation.hotelName, hotelCode, hotelCode,   // part2
                reservation.checkinDate, gttSbTextStayCountPart.toString(), reservation.checkinTime, // part3
                reservation.roomCount, reservation.planName, reservation.roomTypeName, gttSbTextCheckTimePart.toString(), // part4
                gttSbTextOfRoomDetail.toString(), reservation.address, reservation.phone // part5
        };
        String message = formatter.format(params);

        return message;
    }

    /**
     * The QR section appears only when the campaign name, policy name, price and QR URL are all
     * present. Otherwise it hides and no listeners are set.
     */
    public final void bindAccInfo(ReservationDetailGttAccInfo acc) {
        if (acc != null && !TextUtils.isEmpty(acc.accCampaignName) && !TextUtils.isEmpty(acc.gttPolicyName)
                && !TextUtils.isEmpty(acc.accPrice) && !TextUtils.isEmpty(acc.accQR)) {
            qrSection.setVisibility(View.VISIBLE);

            accCampaignText.setText(getString(R.string.qr_code_campaign, acc.accCampaignName));
            accPriceText.setText(getString(R.string.qr_code_price, acc.accCampaignName, acc.accPrice, acc.gttPolicyName, acc.accCampaignName));

            if (!TextUtils.isEmpty(acc.attentionNotesNormal)) {
                attentionNormalText.setText(acc.attentionNotesNormal);
                attentionNormalText.setVisibility(View.VISIBLE);
            } else {
                attentionNormalText.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(acc.attentionNotesImportant)) {
                attentionImportantText.setText(acc.attentionNotesImportant);
                attentionImportantText.setVisibility(View.VISIBLE);
                // Without the normal notes, the important notes get a 24dp top margin.
                if (TextUtils.isEmpty(acc.attentionNotesNormal)) {
                    // 通常の注意書きがない場合は上の余白を広げる
                    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) attentionImportantText.getLayoutParams();
                    mlp.setMargins(mlp.leftMargin, DisplayUtils.dpToPx(this, 24f), mlp.rightMargin, mlp.bottomMargin);
                    attentionImportantText.setLayoutParams(mlp);
                }
            } else {
                attentionImportantText.setVisibility(View.GONE);
            }
            // 190dp converted to pixels, then integer-divided by 37. On a density of 3.0, 570 / 37
            // gives 15, which is sent as the cellSize query parameter.
            int qrCellSize = DisplayUtils.dpToPx(this, 190f) / 37;

            String qrUrl = Uri.parse(acc.accQR).buildUpon().appendQueryParameter("cellSize", String.valueOf(qrCellSize)).build().toString();

            // The load result decides which view shows: success shows the QR layout and campaign
            // status; failure shows the text link, which opens the help page.
            qrImage.setImageUrl(qrUrl, new PicassoImageView.ImageCallback() {
                @Override
                public void onError() {
                    qrLayout.setVisibility(View.GONE);
                    qrLinkText.setVisibility(View.VISIBLE);
                }

                @Override
                public void onSuccess() {
                    qrLinkText.setVisibility(View.GONE);
                    qrLayout.setVisibility(View.VISIBLE);
                    campaignStatusText.setVisibility(View.VISIBLE);
                }
            });

            // Tapping opens QRActivity with the same URL, including cellSize.
            qrLayout.setOnClickListener(view -> openQrCode(qrUrl, acc, view));

            qrLinkText.setOnClickListener(view -> openHelpPage(view));

            accLinkText.setText(getString(R.string.qr_code_link_campaign, (acc.accCampaignName)));
            View accLink = findViewById(R.id.row_acc_link);
            // The campaign link row gets a listener only with a landing path; without one it is
            // hidden.
            if (!TextUtils.isEmpty(acc.accLpLinkPath)) {
                accLink.setOnClickListener(view -> openAccessLink(acc, view));
            } else {
                accLink.setVisibility(View.GONE);
            }
        } else {
            qrSection.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the {0} placeholder of reservation_share_subject with the hotel name.
     */
    public final String buildMailSubject(String hotelName) {
        MessageFormat formatter = new MessageFormat(getString(R.string.reservation_share_subject));
        Object[] params = new Object[]{hotelName};
        return formatter.format(params);
    }

    /**
     * 会員ステージ欄を表示する
     *
     * @param reservation 予約データ
     */
    public final void bindMemberStage(@NonNull ReservationDetail reservation) {
        ViewGroup v = findViewById(R.id.row_stage);
        StageLabelView label = findViewById(R.id.label_stage);
        // The row hides when the stage name is empty or StageLabelView.setStage returns false for
        // it.
        if (TextUtils.isEmpty(reservation.memberStageName) || !label.setStage(reservation.memberStageName)) {
            v.setVisibility(View.GONE);
            return;
        }
        v.setVisibility(View.VISIBLE);
    }

    /**
     * プランに関連するラベルを設定する
     *
     * @param reservation データ
     * @param todaysUse   日帰り利用の予約か
     */
    public final void bindPlanLabels(@NonNull ReservationDetail reservation, boolean todaysUse) {
        // Type labels are always set. The plan name hides when empty, and the other labels also
        // receive the day-trip flag.
        DisplayLabelsView typeLabels = findViewById(R.id.labels_plan_type);
        TextView planName = findViewById(R.id.plan_name);
        DisplayLabelsView otherLabels = findViewById(R.id.labels_plan_other);

        typeLabels.setPlanTypeLabels(reservation);
        if (!TextUtils.isEmpty(reservation.planName)) {
            planName.setText(reservation.planName);
            planName.setVisibility(View.VISIBLE);
        } else {
            planName.setVisibility(View.GONE);
        }

        otherLabels.setPlanOtherLabels(reservation, todaysUse);
    }

    /**
     * Plain-text summary used as the calendar description. It applies the same payment rules as
     * bindReservation, so with a service charge a non-numeric payReal or serviceCharge throws here
     * too.
     */
    public final String buildReservationText(ReservationDetail reservation) {

        Boolean todaysReservation = "10".equals(reservation.serviceDv);

        StringBuilder sb = new StringBuilder(189);

        sb.append("トラベル予約番号：");
        sb.append(reservation.reservationNo);
        sb.append("\n");
        sb.append("\n");

        sb.append("宿泊施設名：");
        sb.append(reservation.hotelName);
        sb.append("\n");

        sb.append("住所：");
        sb.append(getString(R.string.format_post_code, reservation.postCode));
        sb.append("　");
        sb.append(reservation.address);
        sb.append("\n");

        sb.append("URL：\n");
        sb.append("PC・スマートフォンの方はこちら\n");
        // Both links append the activity's hotelCode field, not a value from the reservation.
        sb.append("https://www.travel.example/yad");
        sb.append(hotelCode);
        sb.append("\n");

        sb.append("携帯の方はこちら\n");
        sb.append("https://www.travel.example/mw/entry/mwwYad.do?yadNo=");
        sb.append(hotelCode);
        sb.append("\n");
        sb.append("\n");

        sb.append("チェックイン：");
        sb.append(reservation.checkinDate);
        if (todaysReservation) {
            sb.append("  ");
            sb.append(getString(R.string.day_trip));
        }
        sb.append("\n");

        sb.append("チェックイン予定時間：");
        sb.append(reservation.checkinTime);
        sb.append("\n");

        if (todaysReservation) {
            sb.append("チェックアウト時間：");
            sb.append(reservation.checkoutTime);
            sb.append("\n");

            sb.append("利用可能時間：");
            sb.append(reservation.stayTime);
            sb.append("\n");
        } else {
            sb.append(getString(R.string.checkout_time_default));
            sb.append("\n");
        }
        sb.append("部屋数：");
        sb.append(getString(R.string.room_count, reservation.roomCount));
        sb.append("\n");

        // 一泊分
        ArrayList<StayPrice> stayPriceList = reservation.stayPriceList;
        // Room lines again come from the first night only. Children are summed and joined to the
        // adult count with an ideographic comma.
        if (stayPriceList != null && stayPriceList.size() > 0) {
            List<RoomPrice> roomPriceList = reservation.stayPriceList.get(0).roomPriceList;
            for (RoomPrice roomPrice : roomPriceList) {
                sb.append(roomPrice.roomSeq);
                sb.append("部屋目人数：");

                StringBuilder tmp = new StringBuilder();
                tmp.append(getString(R.string.guest_adult));
                tmp.append(getString(R.string.person, roomPrice.adultCount));
                int otherAllCount = roomPrice.child1Count + roomPrice.child2Count + roomPrice.child3Count + roomPrice.child4Count + roomPrice.child5Count;
                if (otherAllCount > 0) {
                    tmp.append('、');
                    tmp.append(getString(R.string.child));
                    tmp.append(getString(R.string.person, otherAllCount));
                }

                sb.append(tmp.toString());
                sb.append('\n');
            }
        }

        sb.append("支払い料金:");

        // 支払い料金の表示
        String serviceCode = reservation.service;

        DecimalFormat df = new DecimalFormat(getString(R.string.format_payment_price));

        if ("1".equals(serviceCode) && "1".equals(priceTaxKbn)) {
            /* サービス料有 / 税込表記 */
            int yostaryokin = Integer.valueOf(reservation.payReal.replace("円", "").replace(",", ""));
            int servicetryokin = Integer.valueOf(reservation.serviceCharge.replace("円", "").replace(",", ""));
            sb.append(String.format("%s(%s)", df.format(yostaryokin + servicetryokin), getString(R.string.service_charge_notincluded_taxin)));

        } else if ("1".equals(serviceCode) && !"1".equals(priceTaxKbn)) {
            /* サービス料有 / 税別表記 */
            int yostaryokin = Integer.valueOf(reservation.payReal.replace("円", "").replace(",", ""));
            int servicetryokin = Integer.valueOf(reservation.serviceCharge.replace("円", "").replace(",", ""));
            sb.append(String.format("%s(%s)", df.format(yostaryokin + servicetryokin), getString(R.string.service_charge_notincluded_taxout)));

        } else if (!"1".equals(serviceCode) && "1".equals(priceTaxKbn)) {
            /* サービス料無 / 税込表記 */
            sb.append(String.format("%s(%s)", reservation.payReal, getString(R.string.service_charge_notincluded_taxin)));

        } else if (!"1".equals(serviceCode) && !"1".equals(priceTaxKbn)) {
            /* サービス料無 / 税別表記 */
            sb.append(String.format("%s(%s)", reservation.payReal, getString(R.string.service_charge_notincluded_taxout)));

        } else {
            /* 上記以外 */
            sb.append(reservation.payReal);
        }
        sb.append("\n");
        sb.append("\n");

        sb.append("プラン名：");
        sb.append(reservation.planName);
        sb.append("\n");

        sb.append("部屋タイプ名：");
        sb.append(reservation.roomTypeName);
        sb.append("\n");

        return sb.toString();
    }

    /**
     * Passes all six point amounts, any of which may be null, to PointToBeAddedView with the full
     * layout and no prize. The info button shows only when a URL is given.
     */
    public final void bindPointInfo(@Nullable Integer totalGetPoint, @Nullable Integer commonGetPoint, @Nullable Integer commonCmpGetPoint,
                               @Nullable Integer restCommonGetPoint, @Nullable Integer limitedGetPoint,
                               @Nullable Integer stgpGetPoint, String pointInfoUrl) {

        PointToBeAddedView pointToBeAdded = findViewById(R.id.point_to_be_added);
        pointToBeAdded.showPoints(R.layout.point_to_be_added_full, PointToBeAddedView.ReservationScreen.RESERVATION_DETAIL, totalGetPoint, commonGetPoint,
                commonCmpGetPoint, restCommonGetPoint, limitedGetPoint,
                stgpGetPoint, /*point prize*/null);

        Button pointButton = findViewById(R.id.point_info_button);
        if (TextUtils.isEmpty(pointInfoUrl)) {
            pointButton.setVisibility(View.GONE);
        } else {
            pointButton.setVisibility(View.VISIBLE);
            pointButton.setOnClickListener(view -> onPointInfoTapped(pointInfoUrl, view));
        }
    }

    /**
     * Hides the row when totalGetScore is null; otherwise the score is formatted with the default
     * locale's grouping. The info button is only made visible here, so with an empty URL it keeps
     * its layout state.
     */
    public final void bindScoreInfo(@NonNull ReservationDetail reservation) {
        ViewGroup row = findViewById(R.id.row_score);
        if (reservation.totalGetScore == null) {
            row.setVisibility(View.GONE);
            return;
        }
        row.setVisibility(View.VISIBLE);
        TextView score = findViewById(R.id.score_to_be_added);
        NumberFormat nf = NumberFormat.getNumberInstance();
        score.setText(getString(R.string.score_to_be_added, nf.format(reservation.totalGetScore)));
        if (!TextUtils.isEmpty(reservation.scoreInfoPageUrl)) {
            Button scoreInfo = findViewById(R.id.score_info_button);
            scoreInfo.setOnClickListener(v -> onScoreInfoTapped(reservation, v));
            scoreInfo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Records the code that handlePermissionResults checks, then asks PermissionUtils about both
     * location permissions. The launcher fires only from onPermissionsCheckComplete; the rationale
     * callback does nothing.
     */
    public final void requestLocationPermission() {
        permissionRequestCode = PERMISSION_REQUEST_CODE_LOCATION;
        PermissionUtils.notifyRationale(
                this,
                new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                },
                new PermissionUtils.PermissionRationaleCallback() {
                    @Override
                    public void onShouldShowRequestPermissionRationale(@NonNull String[] permissions) {
                    }

                    @Override
                    public void onPermissionsCheckComplete(@NonNull String[] permissions) {
                        permissionLauncher.launch(permissions);
                    }
                }
        );
    }

    /**
     * 決済タイプ変更情報の画面反映
     *
     * @param reservation 予約データ
     */
    public final void bindSettleTypeChange(ReservationDetail reservation) {
        // Four guards return early: null reservation, no change info, no context, or the feature
        // toggle on. In those cases the settle-type views are left as they were.
        if (reservation == null){
            return;
        }
        if (reservation.settleTypeChangeInfo == null) {
            return;
        }
        if (appContext == null) {
            return;
        }
        if (FeatureToggle.isEnabled()) {
            return;
        }

        SettleTypeChangeInfo info = reservation.settleTypeChangeInfo;
        String settleTypeChangeFlg = info.settleTypeChangeFlg;
        String settleTypeChangeLimitMsg = info.settleTypeChangeLimitMsg;
        // 決済タイプを変更可能か判定
        if ("1".equals(settleTypeChangeFlg) && !TextUtils.isEmpty(settleTypeChangeLimitMsg)) {
            // ヘルプボタン設定
            settleTypeChangeButton.bindListener(() -> onSettleTypeChangeTapped());

            // A change is allowed only with flag "1" and a non-empty limit message. In that case
            // the limit text, the lower change button and the help listener are set.
            settleTypeChangeLimitText.setText(settleTypeChangeLimitMsg);
            settleTypeChangeLimitText.setVisibility(View.VISIBLE);
            settleTypeChangeRow.setVisibility(View.VISIBLE);

            settleTypeChangeBtn.setOnClickListener(view -> onLowerChangePaymentTapped(reservation, view));

            // The campaign block shows only when the three stored settings are non-empty and the
            // stored campaign id equals the response's. With no campaign in the response,
            // resCampaignId is null and equals fails.
            PointRewardCampaign campaign = reservation.pointRewardCampaign;
            String resCampaignId = campaign == null ? null : campaign.pointRewardCampaignId;
            String prefCampaignId = AppSettings.getSettleTypeChangeCampaignId(appContext);
            String prefRewardText1 = AppSettings.getSettleTypeChangeCampaignText1(appContext);
            String prefRewardText2 = AppSettings.getSettleTypeChangeCampaignText2(appContext);

            if (!TextUtils.isEmpty(prefCampaignId)
                    && !TextUtils.isEmpty(prefRewardText1)
                    && !TextUtils.isEmpty(prefRewardText2)
                    && prefCampaignId.equals(resCampaignId)) {
                // 決済タイプ変更可能でキャンペーンIDが一致する場合、キャンペーン内容を表示
                settleTypeChangeMsgText.setText(settleTypeChangeLimitMsg);
                settleTypeChangeMsgText.setVisibility(TextUtils.isEmpty(settleTypeChangeLimitMsg) ? View.GONE : View.VISIBLE);
                // Both reward texts are HTML from settings. Text 2 gets LinkTouchMovementMethod so
                // the links inside it respond to taps.
                settleTypeChangeText1.setText(HtmlCompat.fromHtml(prefRewardText1, HtmlCompat.FROM_HTML_MODE_LEGACY));
                settleTypeChangeText2.setText(HtmlCompat.fromHtml(prefRewardText2, HtmlCompat.FROM_HTML_MODE_LEGACY));
                settleTypeChangeText2.setMovementMethod(new LinkTouchMovementMethod());
                settleTypeChangeDetailRow.setVisibility(View.VISIBLE);
                settleTypeChangeDetailBtn.setOnClickListener(view -> onUpperChangePaymentTapped(reservation, view));
                settleTypeChangeSection.setVisibility(View.VISIBLE);
            } else {
                // キャンペーンIDが一致しない場合はキャンペーン内容を非表示
                settleTypeChangeSection.setVisibility(View.GONE);
            }
        } else {
            settleTypeChangeLimitText.setVisibility(View.GONE);
            settleTypeChangeRow.setVisibility(View.GONE);
            settleTypeChangeSection.setVisibility(View.GONE);
            settleTypeChangeButton.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the configured domain when the server setting is enabled, otherwise a fixed default. A
     * trailing slash is removed so that a path starting with a slash joins with a single slash.
     */
    public final String buildJalanUrl(String accLpLinkPath) {
        String apiServerDomain;
        if (NetworkUtils.isServerSettingEnabled(getApplicationContext())) {
            apiServerDomain = JwsSettings.c(getApplicationContext());
        } else {
            apiServerDomain = "https://www.travel.example/";
        }
        if (apiServerDomain.endsWith("/")) {
            apiServerDomain = apiServerDomain.substring(0, apiServerDomain.length() - 1);
        }
        return apiServerDomain + accLpLinkPath;
    }

    /**
     * The top margin is the action bar height plus the welcome row height. When the web-chat
     * button lies inside the rest of the window, the bottom bar is hidden; it shows only while the
     * button is out of view.
     */
    public final void updateBottomBarVisibility() {
        // 連携ボタンが画面内に見えている間は下部バーを隠す
        boolean isWebChatVisible = ViewUtils.isViewInWindowWithMargins(aiWebChatButton, actionBar.getHeight() + welcomeRow.getHeight(),
                0, 0, 0);

        aiConciergeBottomBar.setVisibility(isWebChatVisible ? View.GONE : View.VISIBLE);
    }

    /**
     * 決済種別注釈文面計算
     *
     * @param reservation 予約データ
     * @return 表示情報があれば文面を返し、なければnull
     */
    @Nullable
    public final String getCardSettleNote(ReservationDetail reservation) {
        // cardSettleFlg "1" gives required_credit_pay. "0" gives
        // settlement_in_collective_money_sales when jcsCorpOnceSettleFlg is "1", and
        // settlement_in_corp_name_front otherwise. Any other value, including null, returns null.
        if (reservation == null) {
            return null;
        }

        if (FeatureToggle.isEnabled()) {
            return null;
        }

        String cardSettleNote = null;
        if ("1".equals(reservation.cardSettleFlg)) {
            cardSettleNote = getString(R.string.required_credit_pay);
        } else if ("0".equals(reservation.cardSettleFlg)) {
            if ("1".equals(reservation.jcsCorpOnceSettleFlg)) {
                cardSettleNote = getString(R.string.settlement_in_collective_money_sales);
            } else {
                cardSettleNote = getString(R.string.settlement_in_corp_name_front);
            }
        }
        return cardSettleNote;
    }

    /**
     * 交通手段が選択された時の処理
     */
    @Override
    public void onTransportSelected(int transportType) {
        // Called by TransportTypeDialog after permission was granted. The type is stored for
        // openNavigationTarget and the last known location is sent to analytics. Missing WGS
        // coordinates start a fetch, and route search resumes in onHotelLocationLoaded.
        LinkedHashMap<String, String> authParams = new LinkedHashMap<String, String>();
        authParams.put("h_id", hotelCode);
        clickAction = "click_action_route_search";
        routeSearchType = transportType;

        // 現在地を計測
        Location location = LocationHelper.getLastKnownLocation(this);
        AnalyticsUtils.getInstance(getApplication()).trackLocation(Action.RESERVATION_DETAIL_ACQUISITION_CURRENT_PRESENT_SUCCESS, location);

        // 宿泊施設の座標が取得できていなければ再取得
        if (wgsLongitude == .0d || wgsLatitude == .0d) {
            fetchHotelLocation(authParams);
            return;
        }
        openNavigationTarget();
    }

    @Nullable
    public final String getCardSettleLabel(ReservationDetail reservation) {
        if (reservation == null) {
            return null;
        }

        if (FeatureToggle.isEnabled()) {
            return null;
        }

        String cardSettleLabel = null;
        if ("1".equals(reservation.cardSettleFlg)) {
            cardSettleLabel = getString(R.string.settle_type_exact);
        } else if ("0".equals(reservation.cardSettleFlg)) {
            if ("1".equals(reservation.jcsCorpOnceSettleFlg)) {
                cardSettleLabel = getString(R.string.settle_type_direct_sales);
            } else {
                cardSettleLabel = getString(R.string.settle_type_other);
            }
        }
        return cardSettleLabel;
    }

    @Override
    public void onLoaded(RentaCarBannerHandler handler) {
        // All three banner fields are required. Small screens use image1 with banner_rentacar,
        // larger ones image2 with the sw600 view, and the heading follows the image load result.
        if (TextUtils.isEmpty(handler.image1Url) || TextUtils.isEmpty(handler.image2Url) || TextUtils.isEmpty(handler.linkUrl)) {
            return;
        }
        PicassoImageView view;
        String bannerUrl;
        if (DisplayUtils.isSmallScreen(this)) {
            view = findViewById(R.id.banner_rentacar);
            bannerUrl = UrlResolver.resolvePath(appContext, handler.image1Url);
        } else {
            view = findViewById(R.id.banner_rentacar_sw600);
            bannerUrl = UrlResolver.resolvePath(appContext, handler.image2Url);
        }
        view.setImageUrl(bannerUrl, new PicassoImageView.ImageCallback() {
            @Override
            public void onError() {
                findViewById(R.id.banner_head).setVisibility(View.GONE);
                view.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess() {
                findViewById(R.id.banner_head).setVisibility(View.VISIBLE);
                view.setVisibility(View.VISIBLE);
            }
        });
        final Uri uri = Uri.parse(handler.linkUrl);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityHelper.startSafely(new Intent(Intent.ACTION_VIEW, uri));
                analyticsUtils.trackEvent(Action.RESERVATION_DETAIL_TAP_JALAN_RENTACAR_BANNER,
                        Event.LINK_RENTACAR_BANNER);
            }
        });
    }

    /**
     * Builds the search URL from the area codes, check-in date and stay count plus a fixed
     * tracking argument, opens it, and tracks the tap.
     */
    public final void openRentacarSearch(String prefectureCode, String largeAreaCode, ReservationDetail detail) {
        String url = RentacarSearchUrl.buildSearchUrl(
                appContext, prefectureCode, largeAreaCode, detail.checkinDate, detail.stayCount, "cpsjreprocap0141128002");
        activityHelper.startSafely(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        analyticsUtils.trackPageView(Action.RESERVATION_DETAIL_TAP_JALAN_RENTACAR_BUTTON);
    }

    /**
     * 画面の終了前に非同期タスクをキャンセルする
     */
    @Override
    public void finish() {
        // All requests are cancelled before finishing. The location cancel also dismisses the
        // progress dialog.
        cancelReservationTask();
        cancelPollTask();
        cancelHotelLocationTask();
        super.finish();
    }

    /**
     * ログイン画面に遷移したあとの処理
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 1 and 2 come from startLoginForResult in onReservationLoaded and
        // onReservationPolled. After a successful login, 1 refetches the detail and 2 restarts the
        // list poll with fresh DAOs. A failed or cancelled login for either code returns to the
        // top screen.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    fetchReservation();
                    break;
                case 2:
                    pollReservation(/*reload*/true, /*skipNetworkCheck*/false, /*retryOnLogin*/true);
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
            }
            return;
        }
        if (requestCode == 1 || requestCode == 2) {
            activityHelper.goToTop();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        application = getApplication();
        appContext = getApplicationContext();
        activityHelper = ActivityHelper.of(this);
        analyticsUtils = AnalyticsUtils.getInstance(application);

        // Restores the coordinates, area codes and version tokens saved by onSaveInstanceState, so
        // location taps after recreation can skip the lookup.
        if (savedInstanceState != null) {
            latitude = savedInstanceState.getInt("latitude");
            longitude = savedInstanceState.getInt("longitude");
            wgsLatitude = savedInstanceState.getDouble("wgs_latitude");
            wgsLongitude = savedInstanceState.getDouble("wgs_longitude");
            prefectureCode = savedInstanceState.getString("prefecture_cd");
            largeAreaCode = savedInstanceState.getString("largearea_cd");
            reservationVersion = savedInstanceState.getString("reservation_version");
            reservationHistoryVersion = savedInstanceState.getString("reservation_history_version");
        }

        Intent intent = getIntent();

        // h_id and rsv_no identify the reservation. price_tax_kbn may be absent, in which case
        // loadReservationFromDatabase supplies it when the list path runs.
        hotelCode = intent.getStringExtra("h_id");
        reservationNo = intent.getStringExtra("rsv_no");

        priceTaxKbn = intent.getStringExtra("price_tax_kbn");
        loginAvailable = intent.getBooleanExtra("login_available", false);

        setContentView(R.layout.reservation_detail);

        actionBar = findViewById(R.id.actionbar);
        actionBar.setTitle(getTitle());

        welcomeText = findViewById(R.id.tv_welcome);
        welcomeRow = findViewById(R.id.row_welcome);

        contentSwitcher = findViewById(R.id.reservation_detail_switcher);
        reservationNoText = findViewById(R.id.reservation_no);
        reservationTimeText = findViewById(R.id.reservation_time);

        qrSection = findViewById(R.id.row_qr);

        accCampaignText = findViewById(R.id.qr_code_campaign);
        accPriceText = findViewById(R.id.qr_code_price);

        attentionNormalText = findViewById(R.id.qr_code_text1);
        attentionImportantText = findViewById(R.id.qr_code_text2);

        accLinkText = findViewById(R.id.qr_code_link_campaign);

        qrLayout = findViewById(R.id.qr_code_layout);
        qrLinkText = findViewById(R.id.qr_code_link_text); // qr code unable image link view
        qrImage = findViewById(R.id.qr_code_image);
        campaignStatusText = findViewById(R.id.campaign_status);

        settleTypeChangeSection = findViewById(R.id.settle_type_change_section);
        settleTypeChangeMsgText = findViewById(R.id.settle_type_change_campaign_msg);
        settleTypeChangeText1 = findViewById(R.id.settle_type_change_campaign_text1);
        settleTypeChangeText2 = findViewById(R.id.settle_type_change_campaign_text2);
        settleTypeChangeDetailRow = findViewById(R.id.row_settle_type_detail);
        settleTypeChangeDetailBtn = findViewById(R.id.btn_settle_type_detail);
        cardSettleRow = findViewById(R.id.row_card_settle_note);
        cardSettleNoteText = findViewById(R.id.card_settle_note);

        settleTypeChangeLimitText = findViewById(R.id.settle_type_change_limit_msg);
        settleTypeChangeRow = findViewById(R.id.row_settle_type_change);
        settleTypeChangeBtn = findViewById(R.id.btn_settle_type_change);

        hotelNameText = findViewById(R.id.hotel_name);
        TableLayout addressTable = findViewById(R.id.address_table);

        hotelAddressText = addressTable.findViewById(R.id.hotel_add);
        hotelPhoneText = addressTable.findViewById(R.id.hotel_tel);
        periodText = findViewById(R.id.period);
        serviceTypeText = findViewById(R.id.service_type);
        roomTypeText = findViewById(R.id.room_type);
        guestTypeText = findViewById(R.id.guest_type);
        stayDateText = findViewById(R.id.stay_date);
        checkinTimeText = findViewById(R.id.checkin_time);

        checkinDelayText = findViewById(R.id.checkin_delay_tips);

        checkoutDateText = findViewById(R.id.checkout_date);

        checkoutTimeRow = findViewById(R.id.row_checkout_time);
        checkoutTimeText = findViewById(R.id.checkout_time);

        stayTimeRow = findViewById(R.id.row_stay_time);
        stayTimeText = findViewById(R.id.stay_time);

        roomCountText = findViewById(R.id.room_count);
        totalPriceText = findViewById(R.id.total_price);
        pointsText = findViewById(R.id.points);
        pointDiffText = findViewById(R.id.points_diff);
        payRealText = findViewById(R.id.pay_real);
        cardSettleLabelText = findViewById(R.id.card_settle_label);
        serviceChargeText = findViewById(R.id.service_charge);

        priceTitleText = findViewById(R.id.section_title_price);
        priceMemoText = findViewById(R.id.price_memo);
        priceMemoRow = findViewById(R.id.row_price_memo);
        changeCancelText = findViewById(R.id.row_change_cancel_date);
        settleTypeChangeButton = findViewById(R.id.info_about_change_settle_type);

        stayPriceContainer = findViewById(R.id.stay_price_container);

        sectionLabel1 = findViewById(R.id.infosection_label1);
        sectionBox1 = findViewById(R.id.infosection_container1);
        sectionLabel2 = findViewById(R.id.infosection_label2);
        sectionBox2 = findViewById(R.id.infosection_container2);

        depositTitleText = findViewById(R.id.section_title_deposit);
        depositDivider = findViewById(R.id.divider_deposit_sharp);
        depositNoneView = findViewById(R.id.text_none_deposit);
        depositDetailView = findViewById(R.id.layout_deposit_detail);
        depositSectionView = findViewById(R.id.text_yes_deposit);
        depositDetailText = findViewById(R.id.deposit_detail);
        depositOtherText = findViewById(R.id.deposit_other);
        depositAmountText = findViewById(R.id.deposit_amount);
        depositTermText = findViewById(R.id.deposit_term);
        depositMethodText = findViewById(R.id.deposit_method);
        depositDestinationText = findViewById(R.id.deposit_destination);
        depositToText = findViewById(R.id.deposit_to);
        depositConfirmText = findViewById(R.id.deposit_confirm);

        // キャンセル規定の各行
        cancelRow1 = findViewById(R.id.row_cancel1);
        cancelRow2 = findViewById(R.id.row_cancel2);
        cancelRow3 = findViewById(R.id.row_cancel3);
        cancelRow4 = findViewById(R.id.row_cancel4);
        cancelRow5 = findViewById(R.id.row_cancel5);
        priceUnitText = findViewById(R.id.price_memo_bottom_unit);
        cancelFee1Text = findViewById(R.id.cancel_fee1);
        cancelFee2Text = findViewById(R.id.cancel_fee2);
        cancelFee3Text = findViewById(R.id.cancel_fee3);
        cancelFee4Text = findViewById(R.id.cancel_fee4);
        cancelFee5Text = findViewById(R.id.cancel_fee5);
        cancelNote1Text = findViewById(R.id.cancel_note1);
        cancelNote2Text = findViewById(R.id.cancel_note2);
        cancelNote3Text = findViewById(R.id.cancel_note3);
        cancelNote4Text = findViewById(R.id.cancel_note4);
        cancelNote5Text = findViewById(R.id.cancel_note5);
        cancelMemoText = findViewById(R.id.cancel_memo);
        priceMemoBottomText = findViewById(R.id.price_memo_bottom);

        // Cancelable spinner shown by fetchHotelLocation and dismissed by onHotelLocationLoaded or
        // cancelHotelLocationTask.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);

        final Button hotelButton = findViewById(R.id.hotel_detail_button);
        hotelButton.setOnClickListener(this::onHotelDetailTapped);

        final Button sightseeingButton = findViewById(R.id.sightseeing_button);
        sightseeingButton.setOnClickListener(this::onSightseeingTapped);

        final Button mailShareButton = findViewById(R.id.share_mail_button);
        mailShareButton.setOnClickListener(this::onMailShareTapped);
        // Each share button hides when activityHelper reports that its channel is unavailable. If
        // both hide, the share subtitle hides too.
        if (!activityHelper.canSendMail()) {
            mailShareButton.setVisibility(View.GONE);
        }

        final Button lineShareButton = findViewById(R.id.share_line_button);
        lineShareButton.setOnClickListener(this::onLineShareTapped);
        if (!activityHelper.isLineInstalled()) {
            lineShareButton.setVisibility(View.GONE);
        }

        aiSection = findViewById(R.id.row_ai);

        aiWebChatButton = findViewById(R.id.btn_ai_webchat);
        aiLandingButton = findViewById(R.id.btn_ai_landing);
        aiContactSection = findViewById(R.id.row_ai_contact);
        aiContactButton = findViewById(R.id.btn_ai_contact);
        aiConciergeBottomBar = findViewById(R.id.ai_concierge_bottom_bar);

        if (mailShareButton.getVisibility() != View.VISIBLE && lineShareButton.getVisibility() != View.VISIBLE) {
            findViewById(R.id.subtitle_share).setVisibility(View.GONE);
        }

        final View calendarButton = findViewById(R.id.addcalendar_button);
        calendarButton.setOnClickListener(this::onCalendarTapped);

        final View pcButton = findViewById(R.id.pc_button);
        pcButton.setOnClickListener(this::onPcConfirmationTapped);

        // 地図を見る

        final Button mapButton = findViewById(R.id.map_button);
        final Button routeButton = findViewById(R.id.route_search_button);
        mapButton.setOnClickListener(this::onMapTapped);
        routeButton.setOnClickListener(this::onLocationTapped);

        // レンタカーを探す
        View rentacarSection = findViewById(R.id.banner_member);
        // The rental-car section is always shown. The search itself may first need a hotel lookup
        // for the area codes.
        rentacarSection.setVisibility(View.VISIBLE);

        MaterialButton searchRentacarButton = findViewById(R.id.rentacar_button);
        if (DisplayUtils.isSmallScreen(this)) {
            searchRentacarButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        }
        searchRentacarButton.setOnClickListener(this::onRentacarTapped);

        // アクティビティへのリンク
        MaterialButton linkJalanActivityButton = findViewById(R.id.jalan_activity_button);
        FrameLayout containerJalanActivityButton = findViewById(R.id.container_jalan_activity_button);

        String jalanActivityLink = AppSettings.getLeisureUrlReservationDetail(appContext);

        // The activity link shows only when the date-selector tutorial flag is false and a link
        // URL is stored.
        boolean showsActivityUI = !AppSettings.isDateSelectorTutorialShown(appContext) && jalanActivityLink != null;

        if (showsActivityUI) {
            containerJalanActivityButton.setVisibility(View.VISIBLE);

            if (DisplayUtils.isSmallScreen(this)) {
                linkJalanActivityButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            }

            linkJalanActivityButton.setOnClickListener(view -> onJalanActivityLinkTapped(jalanActivityLink, view));
        } else {
            // リンク先未取得時などは非表示
            containerJalanActivityButton.setVisibility(View.GONE);
        }

        // レンタカーバナーを取得
        bannerController = ResponseLoader.getInstance(appContext);
        // Registers this activity as the banner listener. The load starts in onReservationLoaded,
        // and onDestroy removes the listener.
        bannerController.addListener(this);

        // With a reservation number but no hotel code, the list is polled first to find the hotel
        // code and tax type. In every other case, including an empty reservation number, the
        // detail is fetched directly.
        if (!TextUtils.isEmpty(reservationNo) && TextUtils.isEmpty(hotelCode)) {
            // 施設コードがない場合は予約一覧を取得してから表示
            pollReservation(/*initialize*/true, /*skipNetworkCheck*/false, /*retryOnLogin*/false);
        } else {
            fetchReservation();
        }
    }

    /**
     * Assigned in onCreate and used from onReservationLoaded until onDestroy cancels the load.
     */
    public ResponseLoader bannerController;

    /**
     * 各種タスクの停止とバナー読み込みの解除を行う
     */
    @Override
    public void onDestroy() {
        // Only the hotel lookup is cancelled here, under the same lock that fetchHotelLocation
        // takes, so its dialog is dismissed before the window goes away.
        lock.lock();
        try {
            cancelHotelLocationTask();
        } finally {
            lock.unlock();
        }

        bannerController.cancelLoad();
        bannerController.removeListener(this);

        super.onDestroy();

    }

    @Override
    public void onResume() {
        super.onResume();

        actionBar.requestFocus();
        // Clearing the flag here lets the calendar button work again after returning from
        // EventCalendarActivity.
        isNavigating = false;
        analyticsUtils.trackPageView(State.RESERVATION_DETAIL);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Keys must match those read back in onCreate. The coupon DAO token is not saved.
        savedInstanceState.putInt("latitude", latitude);
        savedInstanceState.putInt("longitude", longitude);
        savedInstanceState.putDouble("wgs_latitude", wgsLatitude);
        savedInstanceState.putDouble("wgs_longitude", wgsLongitude);
        savedInstanceState.putString("prefecture_cd", prefectureCode);
        savedInstanceState.putString("largearea_cd", largeAreaCode);
        savedInstanceState.putString("reservation_version", reservationVersion);
        savedInstanceState.putString("reservation_history_version", reservationHistoryVersion);

        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * ログイン画面を開始<br/>
     *
     * @param requestCode 要求コード
     */
    public final void startLoginForResult(int requestCode) {
        // The request code selects the retry in onActivityResult: 1 refetches the detail, 2 polls
        // the list.
        LoginLauncher loginLauncher = LoginLauncher.create(this);
        Intent in = loginLauncher.createLoginIntent();
        startActivityForResult(in, requestCode);
    }

    /**
     * 座標を取得済みの事業者の周辺観光、地図、現在地からの行き方検索に遷移する
     */
    public final void openNavigationTarget() {
        // Dispatches on clickAction, which the tap handlers and onTransportSelected set before
        // calling here or before the lookup. A rental-car or unknown action opens nothing and
        // tracks PAGE.
        AdobeAnalyticsBaseInfo trackType = PAGE;
        if ("click_action_sight_seeing".equals(clickAction)) {
            // 周辺観光スポットの場合のアクション
            Intent intent = new Intent(this, SightseeingActivity.class);
            // SightseeingActivity receives the integer longitude as x and the latitude as y.
            intent.putExtra("x", longitude);
            intent.putExtra("y", latitude);
            intent.putExtra("fromReservation", true);
            intent.putExtra("title", getString(R.string.title_sightseeing, hotelNameText.getText()));
            startActivity(intent);
            trackType = Action.RESERVATION_DETAIL_TAP_TOURIST_SPOT;
        } else if ("click_action_map".equals(clickAction)) {
            // 施設の地図の場合のアクション
            String hotelAddr = hotelAddressText.getText().toString();
            // Keeps the text after the first newline, dropping the postal-code line. With no
            // newline, indexOf returns -1 and the whole text is kept.
            hotelAddr = hotelAddr.substring(hotelAddr.indexOf("\n") + 1);
            Intent intent = new Intent(ReservationDetailActivity.this, HotelMapActivity.class);
            intent.putExtra("page", PAGE);
            intent.putExtra("hotel_name", hotelNameText.getText());
            intent.putExtra("map_address", hotelAddr);
            intent.putExtra("latitude", wgsLatitude);
            intent.putExtra("longitude", wgsLongitude);

            IntentExtras.copyFilterFlags(getIntent(), intent);
            startActivity(intent);
            trackType = Action.RESERVATION_DETAIL_TAP_MAP;
        } else if ("click_action_route_search".equals(clickAction)) {
            // DirectionsLauncher takes longitude before latitude, and the transport type chosen in
            // the dialog.
            DirectionsLauncher directionLauncher = new DirectionsLauncher(this, wgsLongitude, wgsLatitude, PAGE);
            directionLauncher.selectTransportAndLaunch(routeSearchType);
            trackType = Action.RESERVATION_DETAIL_TAP_SEARCH_ROUTE_FROM_CURRENT_PLACE;
        }
        analyticsUtils.trackPageView(trackType);
    }
}
