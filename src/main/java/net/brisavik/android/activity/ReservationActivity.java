/*
 * Drives a hotel reservation through four steps (input, payment, confirm, complete), each shown as
 * a ViewFlipper child whose index is also an entry in a back stack. Each step is reached through a
 * chain of authenticated requests. Plan and member info lead to input. Plan check, point info,
 * card info, card extension settings and credit card settings lead to payment. An optional point
 * check plus confirm lead to the confirm step, and the booking call leads to complete. Every
 * response handler checks for a null body, then handleAuthErrors, handleDialogErrors and
 * isSuccessStatus, and only the success path starts the next request, so one progress dialog spans
 * a chain and is hidden where the chain stops. Server results are kept in fields, saved across
 * recreation and cleared when the user goes back, so they are fetched again.
 */
package net.brisavik.android.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;

import app.dialog.FinishableDialog;
import app.dialog.MessageDialog;

import app.dialog2.ConfirmDialogFragment;
import app.dialog2.FinishDialogFragment;
import app.dialog2.MessageDialogFragment;
import app.dialog2.NetworkErrorDialogFragment;
import app.dialog2.ReservationNoticeDialog;
import app.dialog2.SystemErrorDialogFragment;
import app.dialog2.TimeoutDialog;

import app.database.VosCodeReader;
import app.net.NetworkUtils;
import format.PriceMemoFormatter;
import app.purchase.PurchaseItem;
import app.purchase.PurchaseTracker;
import app.sds.VersionUpgradeNotifier;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import abtest.AbTestRepository;

import app.search.CalendarUtils;
import app.search.CommonUtils;
import app.search.IntentExtras;
import app.search.LogUtils;
import app.search.LoginLauncher;
import app.search.AppSettings;
import app.search.ReviewHelper;

import app.xml.ApiTask;
import app.xml.CardExtensionParser;
import app.xml.HotelDetailXmlHandler;

import net.brisavik.android.R;
import net.brisavik.android.abtest.AbTestAnnotation;
import net.brisavik.android.analytics.Action;
import net.brisavik.android.analytics.AdobeAnalyticsBaseInfo;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.analytics.State;
import net.brisavik.android.auth.AuthJsonTask;
import net.brisavik.android.auth.JalanAuth;
import net.brisavik.android.auth.json.model.AbstractAuth;
import net.brisavik.android.auth.json.model.CardInfo;
import net.brisavik.android.auth.json.model.MemberAddress;
import net.brisavik.android.auth.json.model.MemberInfo;
import net.brisavik.android.auth.json.model.PointCheckCoupon;
import net.brisavik.android.auth.json.model.PointInfo;
import net.brisavik.android.auth.json.model.reservation.ReservationCheck;
import net.brisavik.android.auth.json.model.reservation.ReservationComplete;
import net.brisavik.android.auth.json.model.reservation.ReservationConfirm;
import net.brisavik.android.auth.json.model.reservation.ReservationPlan;
import net.brisavik.android.auth.json.model.reservation.ReservationPointCheck;
import net.brisavik.android.condition.SearchCondition;
import net.brisavik.android.model.HotelDetail;
import net.brisavik.android.model.Reservation;
import net.brisavik.android.rest.HotelBrowseCountApi;
import net.brisavik.android.rest.RegisterNewCreditCardSettingsResponse;
import net.brisavik.android.rest.client.HotelBrowseCountClient;
import net.brisavik.android.rest.client.RegisterNewCreditCardSettingsClient;
import net.brisavik.android.rest.jws.ResponseEntity;
import net.brisavik.android.ui.HotelBrowseCountSnackBar;
import net.brisavik.android.ui.JalanActionBar;
import net.brisavik.android.ui.fragment.reservation.ReservationCompleteFragment;
import net.brisavik.android.ui.fragment.reservation.ReservationConfirmFragment;
import net.brisavik.android.ui.fragment.reservation.ReservationInputFragment;
import net.brisavik.android.ui.fragment.reservation.ReservationPaymentFragment;
import net.brisavik.android.ui.handler.DialogFragmentStateHandler;
import net.brisavik.android.util.ActivityHelper;
import net.brisavik.android.ws.json.AuthJsonWsManager;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements the callbacks of the four step fragments, the dialog fragments and the browse count
 * client; each callback turns into one of the request methods or navigation steps below.
 */
public class ReservationActivity extends AbstractFragmentActivity implements ReservationInputFragment.ReservationDataChangedListener, ReservationInputFragment.ReservationInputListener
        , ReservationPaymentFragment.SelectPaymentListener, ReservationConfirmFragment.ReservationConfirmListener, ConfirmDialogFragment.OnConfirmListener, MessageDialogFragment.MessageDialogListener
        , View.OnClickListener, HotelBrowseCountClient.SingleHotelBrowseCountListener, DialogFragmentStateHandler.HandlerSupplier {

    /**
     * These indexes are passed straight to ViewFlipper.setDisplayedChild, so they must match the
     * order of the flipper's children in the layout. They are also the Integer values stored in
     * fragmentStack and compared by unboxing.
     */
    private static final int FRAGMENT_INDEX_INPUT = 0;
    private static final int FRAGMENT_INDEX_PAYMENT = 1;
    private static final int FRAGMENT_INDEX_CONFIRM = 2;
    private static final int FRAGMENT_INDEX_COMPLETE = 3;
    /**
     * Request code used by startLoginActivity; onActivityResult finishes the activity when this
     * request comes back with anything other than RESULT_OK.
     */
    private static final int REQUEST_LOGIN = 1;

    /**
     * Set by switchFragment to the step now shown and read by getPageState and trackScreen. It
     * starts at RESERVE_INPUT, so tracking before the first switch treats the screen as input.
     */
    public Page currentPage = Page.RESERVE_INPUT;

    public static final String LOG_TAG = "ReservationActivity";
    @NonNull
    public DialogFragmentStateHandler dialogStateHandler = new DialogFragmentStateHandler(this);
    /**
     * Back stack of visited step indexes, with the top at the end. switchFragment appends an index
     * only when it is absent and clears the list on input and complete, so the list holds at most
     * one of each. Many methods read the top and expect the list not to be empty.
     */
    public ArrayList<Integer> fragmentStack;
    /**
     * Built from intent extras on a fresh start, restored from saved state otherwise, and replaced
     * wholesale by onReservationUpdated; every request reads its parameters from it.
     */
    public Reservation reservation;
    public MemberInfo memberInfo;
    /**
     * Most response fields below are nulled when their handler starts and set only on success. A
     * value still null at the end of the handler is what makes the handler hide the progress
     * dialog, because no follow-up request was started.
     */
    public ReservationPlan reservationPlan;
    public PointInfo pointInfo;
    public ReservationPointCheck reservationPointCheck;
    public ReservationCheck reservationCheck;
    public CardInfo cardInfo;
    public ReservationConfirm reservationConfirm;
    public ReservationComplete reservationComplete;
    public String advDispCode;
    public ApiTask<HotelDetailXmlHandler> hotelDetailLoader;
    public JalanActionBar actionBar;
    public ViewFlipper viewFlipper;
    public ProgressDialog progressDialog;
    /**
     * Marks that the next screen is reached by going back or by a dialog action. switchFragment
     * passes it to the input fragment and then resets it. onMemberResponse uses it to choose a
     * timeout dialog over the login screen on a 401, and requestBrowseCount skips its request
     * while it is set.
     */
    public boolean backFlag;
    /**
     * Set after a successful login result and consumed once in onResume, which may then show the
     * version notice.
     */
    public boolean needVersionCheck;
    /**
     * Set by handleAuthErrors on a generic system error or by onAcknowledged. onOk consumes it on
     * the payment step and then retries the card info request.
     */
    public boolean cardInfoPending;
    public ReservationInputFragment inputFragment;
    public ReservationPaymentFragment paymentFragment;
    public ReservationConfirmFragment confirmFragment;
    public ReservationCompleteFragment completeFragment;
    @AbTestAnnotation(targetVersion = "YADO_0036")
    public HotelBrowseCountSnackBar browseCountSnackBar;

    public TextView helpView;
    public TextView privacyView;
    public TextView cancelView;
    public TextView supportView;
    public TextView contactView;

    /**
     * Holds the card extension settings load started by requestPointSettings.
     */
    public ApiTask<CardExtensionParser> cardSettingsLoader;
    public String prefectureCode;           // 都道府県コード
    public String largeAreaCode;            // 大エリアコード
    /**
     * Set only from the credit card settings callback. It becomes true when that response has no
     * results or the call fails, and it is passed to the payment fragment on every payment switch.
     */
    public boolean newCardDisabled;         // 新しくカード登録できない場合 true

    /**
     * Compiled from the platform line separator. Replacing its matches with CRLF converts line
     * breaks in the free-text reply and request fields before they are sent.
     */
    public static final Pattern NEWLINE_PATTERN = Pattern.compile(System.getProperty("line.separator"));

    /**
     * Kept in fields so onProgressKey can cancel whichever request is running when back is pressed
     * on the progress dialog.
     */
    public AuthJsonTask<MemberInfo> memberTask;
    public AuthJsonTask<CardInfo> cardInfoTask;
    public AuthJsonTask<PointInfo> pointTask;
    public AuthJsonTask<ReservationPlan> planTask;
    public AuthJsonTask<ReservationPointCheck> pointCheckTask;
    public AuthJsonTask<ReservationCheck> planCheckTask;
    public AuthJsonTask<ReservationConfirm> confirmTask;
    public RegisterNewCreditCardSettingsClient creditCardSettingsClient;
    /**
     * Registered in initialize and unregistered in onDestroy; the two calls must stay paired.
     */
    public VersionUpgradeNotifier lifecycleHelper2;
    @AbTestAnnotation(targetVersion = "YADO_0036")
    public HotelBrowseCountClient browseCountClient;
    /**
     * Swallows the first trackPageView2 call. On a fresh start that call comes from onResume,
     * because the input step is usually shown later, after the plan and member requests return. On
     * a restore it is the showFragment call in onCreate, which leaves onResume to do the tracking.
     * Either way the first screen is tracked once.
     */
    public boolean skipInitialTrack = true;
    @AbTestAnnotation(targetVersion = "YADO_0021")
    public String vacancyAbTestGroup;

    @AbTestAnnotation(targetVersion = "YADO_0029")
    public String abTestGroup29;

    @AbTestAnnotation(targetVersion = "YADO_0036")
    public String abTestGroup36;

    // 宿泊者区分のラベル
    public static final String[] PASSENGER_TYPE_LABELS = new String[]{"大人男性", "大人女性", "小学生", "幼児：食事布団あり", "幼児：食事あり", "幼児：布団あり", "幼児：食事布団なし"};

    // 年代ごとのコード
    public static final LinkedHashMap<String, String> AGE_RANGE_CODES = new LinkedHashMap<String, String>() {
        {
            // A LinkedHashMap keeps these entries in the listed order when iterated. The first two
            // ranges share code 0, and putMinorFlag sends minorFlg only when ages is 0.
            put("10-17才", "0");
            put("18-19才", "0");
            put("20-24才", "1");
            put("25-29才", "2");
            put("30-34才", "3");
            put("35-39才", "4");
            put("40-49才", "5");
            put("50-59才", "6");
            put("60才以上", "7");
        }
    };

    /**
     * Zero-capacity empty map passed as the parameter set for the card extension settings load.
     */
    public static final LinkedHashMap<String, String> EMPTY_PARAMS = new LinkedHashMap<>(0);

    public Context appContext;
    public ActivityHelper activityHelper;
    public AnalyticsUtils analyticsUtils;
    /**
     * Toggled in onResume and onPause; hideProgressDialog dismisses the dialog only while this is
     * true.
     */
    public boolean resumed;

    public final boolean isActivityResumed() {
        return resumed;
    }

    /**
     * Static helper that stores the flag and returns it. The anonymous Retrofit callback in
     * requestCreditCardSettings calls it with the outer instance.
     */
    public static boolean setNewCardDisabled(final ReservationActivity inst, boolean disabled) {
        inst.newCardDisabled = disabled;
        return disabled;
    }

    /**
     * Static bridge from that callback to onCardSettingsLoaded, which ends the chain leading to
     * the payment step.
     */
    public static void onCardSettingsChecked(final ReservationActivity inst) {
        inst.onCardSettingsLoaded();
    }

    /**
     * Restores all step state from the bundle. If either the stack or the reservation is missing,
     * it starts over from the intent, so a partly restored bundle never mixes with fresh data.
     * Stay count and room count default to 1, and the midnight flag to 0, when their extras are
     * absent.
     */
    private void initialize(Bundle savedInstanceState) {

        Intent intent = getIntent();
        if (savedInstanceState != null) {
            fragmentStack = savedInstanceState.getIntegerArrayList("_fragment_stacks");
            reservation = savedInstanceState.getParcelable("_reservation");
            memberInfo = savedInstanceState.getParcelable("_member_info");
            reservationPlan = savedInstanceState.getParcelable("_reservation_plan");
            pointInfo = savedInstanceState.getParcelable("_point_info");
            reservationPointCheck = savedInstanceState.getParcelable("_reservation_point_check");
            reservationCheck = savedInstanceState.getParcelable("_reservation_check");
            cardInfo = savedInstanceState.getParcelable("_card_info");
            reservationConfirm = savedInstanceState.getParcelable("_reservation_confirm");
            reservationComplete = savedInstanceState.getParcelable("_reservation_complete");
            backFlag = savedInstanceState.getBoolean("_back");
            prefectureCode = savedInstanceState.getString("prefecture_code");
            largeAreaCode = savedInstanceState.getString("large_area_code");
        }
        if (fragmentStack == null || reservation == null) {
            fragmentStack = new ArrayList<>();
            reservation = new Reservation();

            reservation.h_id = intent.getStringExtra("hotel_code");
            reservation.planCd = intent.getStringExtra("plan_code");
            reservation.roomCd = intent.getStringExtra("room_code");
            reservation.siteUrl = intent.getStringExtra("site_url");
            reservation.stayDay = intent.getStringExtra("stay_day");
            reservation.stayCount = intent.getIntExtra("stay_count", 1);
            reservation.roomCount = intent.getIntExtra("room_count", 1);
            reservation.midnightFlg = intent.getIntExtra("midnight_flg", 0);
            memberInfo = null;
            reservationPlan = null;
            cardInfo = null;
            pointInfo = null;
            reservationPointCheck = null;
            reservationCheck = null;
            reservationConfirm = null;
            reservationComplete = null;
            backFlag = false;
        }

        // スマートフォン限定プランか否かをセット
        reservation.isPromotionPlan = intent.getBooleanExtra("key_is_promotion_plan", false);

        // From here on the handler follows the activity lifecycle; every dialog obtained through
        // createHandler is shown via it.
        getLifecycle().addObserver(dialogStateHandler);
        lifecycleHelper2 = new VersionUpgradeNotifier(this, this);
        lifecycleHelper2.register();
    }

    /**
     * Looks up the four step fragments by tag instead of creating them, so they must already exist
     * after setContentView. switchFragment calls methods on them without null checks.
     */
    public final void bindViews() {
        actionBar = (JalanActionBar) findViewById(R.id.action_bar);
        actionBar.setNavigationOnClickListener(this::onNavigateUpClicked);
        actionBar.addTextButton(getString(R.string.help), this::onHelpClicked);

        // The flipper under android.R.id.tabcontent holds one child per step, addressed by the
        // FRAGMENT_INDEX constants.
        viewFlipper = (ViewFlipper) findViewById(android.R.id.tabcontent);
        inputFragment = (ReservationInputFragment) getSupportFragmentManager().findFragmentByTag("input_fragment");
        paymentFragment = (ReservationPaymentFragment) getSupportFragmentManager().findFragmentByTag("payment_fragment");
        confirmFragment = (ReservationConfirmFragment) getSupportFragmentManager().findFragmentByTag("confirm_fragment");
        completeFragment = (ReservationCompleteFragment) getSupportFragmentManager().findFragmentByTag("complete_fragment");

        helpView = (TextView) findViewById(R.id.help);
        // ORing in UNDERLINE_TEXT_FLAG keeps the existing paint flags and adds an underline. All
        // five link views get the same treatment and route their clicks to onClick.
        helpView.setPaintFlags(helpView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        helpView.setOnClickListener(this);
        privacyView = (TextView) findViewById(R.id.privacy);
        privacyView.setPaintFlags(privacyView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        privacyView.setOnClickListener(this);
        cancelView = (TextView) findViewById(R.id.cancel);
        cancelView.setPaintFlags(cancelView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        cancelView.setOnClickListener(this);
        contactView = (TextView) findViewById(R.id.contact);
        contactView.setPaintFlags(contactView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        contactView.setOnClickListener(this);
        supportView = (TextView) findViewById(R.id.support);
        supportView.setPaintFlags(supportView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        supportView.setOnClickListener(this);
        browseCountSnackBar = (HotelBrowseCountSnackBar) findViewById(R.id.browse_count_snack_bar);
    }

    private void onNavigateUpClicked(View view) {
        onBackPressed();
    }

    private void onHelpClicked(View view) {
        activityHelper.startSafely(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.uri_help))));
    }

    /**
     * Shows one step and updates the stack, the title and the cached results. A target already in
     * the stack counts as going back and slides left to right, for example stack [0,1,2] to index
     * 1. A new target on a non-empty stack slides in from the right. The very first screen, or a
     * call with animation false, gets no animation.
     */
    public final void switchFragment(final int index, final boolean animation) {
        if (reservation == null) {
            finish();
        }

        if (animation && fragmentStack.contains(index)) {
            viewFlipper.setInAnimation(AnimationUtils.loadAnimation(appContext, R.anim.lef_to_right_in));
            viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(appContext, R.anim.lef_to_right_out));
        } else if (!fragmentStack.isEmpty() && animation) {
            viewFlipper.setInAnimation(AnimationUtils.loadAnimation(appContext, R.anim.right_in));
            viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(appContext, R.anim.right_out));
        } else {
            viewFlipper.setInAnimation(null);
            viewFlipper.setOutAnimation(null);
        }

        String title;
        switch (index) {
            case FRAGMENT_INDEX_INPUT:
                // Returning to input drops the whole stack and every result after the plan and
                // member data, so payment must be rebuilt from a new plan check. The stack then
                // ends up as [0].
                fragmentStack.clear();
                reservation.doubleBookingConfirm = null;

                reservationCheck = null;
                pointInfo = null;
                this.cardInfo = null;
                reservationConfirm = null;
                reservationComplete = null;

                title = getResources().getString(R.string.reserve);
                inputFragment.setReservationData(reservation, reservationPlan, memberInfo, backFlag);
                currentPage = Page.RESERVE_INPUT;
                break;
            case FRAGMENT_INDEX_PAYMENT:
                // Payment keeps the plan check, point and card results but drops the confirm and
                // complete results, which depend on the payment choices.
                reservationConfirm = null;
                reservationComplete = null;
                title = getResources().getString(R.string.reserve_pay_method_title);
                paymentFragment.setData(reservation, reservationPlan, pointInfo, reservationCheck, this.cardInfo, newCardDisabled, false, true);
                currentPage = Page.RESERVE_PAYMENT;
                break;
            case FRAGMENT_INDEX_CONFIRM:
                title = getResources().getString(R.string.reserve_confirm);
                reservationComplete = null;
                confirmFragment.setReservationData(reservation, reservationPlan, pointInfo, reservationConfirm, memberInfo);
                currentPage = Page.RESERVE_CONFIRM;
                break;
            case FRAGMENT_INDEX_COMPLETE:
                title = getResources().getString(R.string.reserve_complete);
                // Clearing here leaves the stack as [3], so a back press on the complete step
                // finishes the activity instead of returning to confirm.
                fragmentStack.clear();
                completeFragment.setReservationData(reservation, reservationPlan, reservationComplete, getIntent().getStringExtra("hotel_address"), prefectureCode, largeAreaCode);
                currentPage = Page.RESERVE_COMPLETE;
                clearWebCaches();
                actionBar.setHomeButton(this);
                ReviewHelper.requestReviewIfEligible(ReservationActivity.this);
                break;
            default:
                throw new IllegalStateException("fragment index " + index + " is unsupported !!");
        }

        // The index is appended only when absent. When returning to a step already in the stack,
        // the caller must already have popped the entries above it.
        if (!fragmentStack.contains(index)) {
            fragmentStack.add(index);
        }
        viewFlipper.setDisplayedChild(index);
        actionBar.setTitle(title);
        actionBar.requestFocus();
        // Reset after each switch, so a flag set by a back action applies only to the one screen
        // it leads to.
        backFlag = false;
    }

    /**
     * Last request before the confirm screen. Error dialogs raised by handleDialogErrors get a
     * listener that re-requests point info with coupons skipped. The progress dialog is always
     * hidden at the end because no further request follows.
     */
    private void onConfirmResponse(ResponseEntity<ReservationConfirm> result) {
        if (!isFinishing()) {
            DialogInterface.OnClickListener listener = (dialog, which) -> {
                this.onRetryDialogClicked(dialog, which);
            };
            // A missing body shows FinishDialogFragment; its argument is true only while no plan
            // has been loaded.
            if (result == null || result.getBody() == null) {
                //システムエラー時の対応
                FinishDialogFragment.newInstance(reservationPlan == null).showWithHandler(createHandler(), null);
            } else if (!handleAuthErrors(result.getBody())) {
                if (!handleDialogErrors(result.getBody(), listener, false)) {
                    if (isSuccessStatus(result.getStatusCode())) {
                        reservationConfirm = result.getBody();
                        // A cardIlleUsedLevel of H stops the flow with a non-cancelable error
                        // dialog whose button finishes the activity.
                        if (reservationConfirm != null && "H".equals(reservationConfirm.cardIlleUsedLevel)) {
                            MessageDialog dialog = MessageDialog.newInstanceWithTitle(
                                    getString(R.string.dialog_title_error),
                                    getString(R.string.dialog_message_credit_used),
                                    (d, w) -> {
                                        this.onCloseDialogClicked(d, w);
                                    });
                            dialog.setCancelable(false);
                            dialog.showWithHandler(createHandler(), null);
                        } else {
                            // Reset to 0 once confirm succeeds, so later calls to requestPointInfo
                            // send defaultCouponSetFlg 0.
                            reservation.defaultCouponSetFlg = "0";
                            showFragment(FRAGMENT_INDEX_CONFIRM);
                        }
                    }
                }
            }
        }
        hideProgressDialog();
    }

    /**
     * Called when a dialog is acknowledged. Off the payment step, for example on confirm, it
     * refreshes point info and then, through onPointUseResponse with next true, requests card info
     * and ends on payment. On payment it retries card info only if an earlier system error left
     * cardInfoPending set. Expects a non-empty stack.
     */
    @Override
    public void onOk() {
        if (fragmentStack.get(fragmentStack.size() - 1) != FRAGMENT_INDEX_PAYMENT) {
            requestPointUse(false, true);
        } else if (cardInfoPending) {
            requestCardInfo();
            cardInfoPending = false;
        }
        backFlag = true;
    }

    @Override
    public void onAcknowledged(boolean retry) {
        cardInfoPending = retry;
    }

    /**
     * Starts the booking call; requestReservationComplete disables the confirm fragment's buttons
     * until the response arrives.
     */
    @Override
    public void onEditRequested() {
        requestReservationComplete();
    }

    /**
     * Second link of the chain to payment, after onReservationRequested. On success it copies
     * couponUseBaseTotalPrice onto the reservation so later point requests send it, then asks for
     * point info. In that case the progress dialog stays open; it is hidden here only when
     * reservationCheck stayed null.
     */
    private void onPlanCheckResponse(ResponseEntity<ReservationCheck> result) {
        reservationCheck = null;
        if (!isFinishing()) {
            if (result == null || result.getBody() == null) {
                //システムエラー時の対応
                FinishDialogFragment.newInstance(false).showWithHandler(createHandler(), null);
            } else if (!handleAuthErrors(result.getBody())) {
                if (!handleDialogErrors(result.getBody(), null, false)) {
                    if (isSuccessStatus(result.getStatusCode())) {
                        reservationCheck = result.getBody();
                        if (reservationCheck != null) {
                            reservation.couponUseBaseTotalPrice = reservationCheck.couponUseBaseTotalPrice;
                        }
                        requestPointInfo(false);
                    }
                }
            }
        }
        if (reservationCheck == null) {
            hideProgressDialog();
        }
    }

    /**
     * Retry from a confirm error dialog: refreshes point info for the payment fragment with
     * coupons skipped.
     */
    private void onRetryDialogClicked(DialogInterface dialog, int which) {
        onCouponChanged(true, false);
    }

    private void onCloseDialogClicked(DialogInterface dialog, int which) {
        finish();
    }

    private void onPointCheckDialogClicked(DialogInterface dialog, int which) {
        onCouponChanged(true, false);
    }

    /**
     * On success, stores the point check and goes straight on to requestReservationConfirm with
     * the progress dialog still open; otherwise it hides the dialog. The dialog listener retries
     * point info with coupons skipped.
     */
    private void onPointCheckResponse(ResponseEntity<ReservationPointCheck> result) {
        reservationPointCheck = null;
        if (!isFinishing()) {
            DialogInterface.OnClickListener listener = (dialog, which) -> {
                this.onPointCheckDialogClicked(dialog, which);
            };
            if (result == null || result.getBody() == null) {
                //システムエラー時の対応
                FinishDialogFragment.newInstance(reservationPlan == null).showWithHandler(createHandler(), null);
            } else if (!handleAuthErrors(result.getBody())) {
                if (!handleDialogErrors(result.getBody(), listener, false)) {
                    if (isSuccessStatus(result.getStatusCode())) {
                        reservationPointCheck = result.getBody();
                        requestReservationConfirm();
                    }
                }
            }
        }
        if (reservationPointCheck == null) {
            hideProgressDialog();
        }
    }

    /**
     * Key handler for the message-less progress dialog. Keys other than back are consumed only if
     * they are the search key. Back cancels every tracked task that is not already cancelled, and
     * cancelling the member or plan task also finishes the activity. Back is always consumed.
     */
    private boolean onProgressKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return keyCode == KeyEvent.KEYCODE_SEARCH;
        }
        if (progressDialog != null) {
            if (planCheckTask != null && !planCheckTask.isCancelled()) {
                planCheckTask.cancel(true);
                hideProgressDialog();
            }
            if (confirmTask != null && !confirmTask.isCancelled()) {
                confirmTask.cancel(true);
                hideProgressDialog();
            }
            if (pointCheckTask != null && !pointCheckTask.isCancelled()) {
                pointCheckTask.cancel(true);
                hideProgressDialog();
            }
            // onMemberResponse and onPlanResponse set these fields to null, so a request that has
            // already returned cannot make a later back press finish the activity.
            if (memberTask != null && !memberTask.isCancelled()) {
                memberTask.cancel(true);
                hideProgressDialog();
                finish();
            }
            if (planTask != null && !planTask.isCancelled()) {
                planTask.cancel(true);
                hideProgressDialog();
                finish();
            }
        }
        return true;
    }

    /**
     * Listener for the dialog from onPointInfoReceived. Unless coupons were already skipped, it
     * retries once with skipCoupon true. The retry's own listener then does nothing, so retries
     * cannot loop.
     */
    private void onRefreshDialogClicked(final boolean skipCoupon, final boolean forWarning, DialogInterface dialog, int which) {
        if (!skipCoupon) {
            onCouponChanged(true, forWarning);
        }
    }

    /**
     * Third link of the chain to payment. Retries through onPointDialogConfirmed follow the same
     * once-only rule: requestPointInfo(false) can lead to requestPointInfo(true), never further.
     * Success moves on to requestCardInfo without hiding the progress dialog.
     */
    private void onPointInfoResponse(final boolean skipCoupon, ResponseEntity<PointInfo> result) {
        pointInfo = null;
        if (!isFinishing()) {
            DialogInterface.OnClickListener listener = (dialog, which) -> {
                this.onPointDialogConfirmed(skipCoupon, dialog, which);
            };
            if (result == null || result.getBody() == null) {
                //システムエラー時の対応
                FinishDialogFragment.newInstance(false).showWithHandler(createHandler(), null);
            } else if (!handleAuthErrors(result.getBody())) {
                if (!handleDialogErrors(result.getBody(), listener, false)) {
                    if (isSuccessStatus(result.getStatusCode())) {
                        pointInfo = result.getBody();
                        requestCardInfo();
                    }
                }
            }
        }
        if (pointInfo == null) {
            hideProgressDialog();
        }
    }

    private void onPointDialogConfirmed(final boolean skipCoupon, DialogInterface dialog, int which) {
        if (!skipCoupon) {
            requestPointInfo(true);
        }
    }

    /**
     * Point refresh used when leaving confirm. With next true (from onOk) it continues to card
     * info and then the payment step. With next false (from onBackPressed) it pops the stack and
     * shows the step below. The confirm buttons disabled by requestPointUse are re-enabled here on
     * every path.
     */
    private void onPointUseResponse(final boolean skipCoupon, final boolean next, ResponseEntity<PointInfo> result) {
        if (!isFinishing()) {
            DialogInterface.OnClickListener listener = (dialog, which) -> {
                this.onPointRetryDialogClicked(skipCoupon, next, dialog, which);
            };
            if (result == null || result.getBody() == null) {
                //システムエラー時の対応
                FinishDialogFragment.newInstance(false).showWithHandler(createHandler(), null);
            } else if (!handleAuthErrors(result.getBody())) {
                if (!handleDialogErrors(result.getBody(), listener, false)) {
                    if (isSuccessStatus(result.getStatusCode())) {
                        pointInfo = result.getBody();
                        if (next) {
                            requestCardInfo();
                        } else {
                            // Only the size matters here. Stack [0,1,2] pops to [0,1] and shows
                            // payment as a back move; a stack with one entry finishes the
                            // activity.
                            if (!fragmentStack.isEmpty() && fragmentStack.size() > 1) {
                                fragmentStack.remove(fragmentStack.size() - 1);
                                backFlag = true;
                                showFragment(fragmentStack.get(fragmentStack.size() - 1));
                            } else {
                                finish();
                            }
                        }
                    }
                }
            }
        }
        confirmFragment.setButtonsEnabled(true);
        hideProgressDialog();
    }

    private void onPointRetryDialogClicked(final boolean skipCoupon, final boolean next, DialogInterface dialog, int which) {
        if (!skipCoupon) {
            requestPointUse(true, next);
        }
    }

    /**
     * Coupon change on the payment screen: point info with defaultCouponSetFlg 0, handled by
     * onPointInfoReceived, which refreshes the payment fragment without changing the step.
     */
    @Override
    public void onCouponChanged(final boolean skipCoupon, final boolean forWarning) {
        requestPoint(forWarning, skipCoupon, "0",
                (resp) -> onPointInfoReceived(skipCoupon, forWarning, resp));
    }

    /**
     * On a missing body with forWarning set, the payment fragment's coupon selection is restored
     * and redrawn. On success only the payment fragment's data is replaced; the stack and the
     * chain are untouched, and the progress dialog is always hidden.
     */
    private void onPointInfoReceived(final boolean skipCoupon, final boolean forWarning, final ResponseEntity<PointInfo> result) {
        if (!isFinishing()) {
            if (result == null || result.getBody() == null) {
                //システムエラー時の対応
                FinishDialogFragment.newInstance(false).showWithHandler(createHandler(), null);
                if (forWarning) {
                    paymentFragment.restoreCoupons();
                    paymentFragment.refreshViews();
                }
            } else {
                DialogInterface.OnClickListener listener = (dialog, which) -> {
                    this.onRefreshDialogClicked(skipCoupon, forWarning, dialog, which);
                };
                if (!handleAuthErrors(result.getBody())) {
                    if (!handleDialogErrors(result.getBody(), listener, forWarning)) {
                        if (isSuccessStatus(result.getStatusCode())) {
                            pointInfo = result.getBody();
                            paymentFragment.setData(reservation, reservationPlan, pointInfo, reservationCheck, this.cardInfo, newCardDisabled, true, false);
                        }
                    }
                }
            }

        }
        hideProgressDialog();
    }

    /**
     * The dialog id is the title string resource. Both double-booking cases set
     * doubleBookingConfirm and repeat the request that reported it. The plan check then sends
     * duplicateConfirmFlg 1, and the booking call sends doubleBookingCheckFlg 1. Going back to
     * input clears the flag.
     */
    @Override
    public void onConfirmed(int id) {
        switch (id) {
            case R.string.dialog_title_dual_reservation:
                reservation.doubleBookingConfirm = "1";
                requestReservationPlanCheck();
                break;
            case R.string.dialog_title_dual_reservation_one_month:
                reservation.doubleBookingConfirm = "1";
                requestReservationComplete();
                break;
            default:
                break;
        }
    }

    private void onErrorDialogClosed(DialogInterface dialog, int which) {
        finish();
    }

    /**
     * Fourth link of the chain to payment: copies cardInfoDispKbn onto the reservation and starts
     * the card extension settings load with the progress dialog still open.
     */
    private void onCardInfoResponse(ResponseEntity<CardInfo> result) {
        cardInfo = null;
        if (!isFinishing()) {
            if (result == null || result.getBody() == null) {
                //システムエラー時の対応
                FinishDialogFragment.newInstance(false).showWithHandler(createHandler(), null);
            } else if (!handleAuthErrors(result.getBody())) {
                if (!handleDialogErrors(result.getBody(), null, false)) {
                    if (isSuccessStatus(result.getStatusCode())) {
                        cardInfo = result.getBody();
                        reservation.cardInfoDispKbn = cardInfo.cardInfoDispKbn;
                        requestPointSettings();
                    }
                }
            }
        }
        if (cardInfo == null) {
            hideProgressDialog();
        }
    }

    /**
     * Booking result. On success it shows the complete step and the purchase notices, tracks the
     * confirm and complete data, logs a Firebase purchase event keyed by rsvNo and calls
     * trackPurchase. For A/B case B_YADO_0043 it also clears the already-read hotel list. The
     * progress dialog is hidden and the confirm buttons re-enabled on every path, including
     * errors.
     */
    private void onReservationCompleteResponse(ResponseEntity<ReservationComplete> result) {
        if (!isFinishing()) {
            DialogInterface.OnClickListener listener = (dialog, which) -> {
                onDialogDismissed(dialog, which);
            };
            if (result == null || result.getBody() == null) {
                //システムエラー時の対応
                FinishDialogFragment.newInstance(reservationPlan == null).showWithHandler(createHandler(), null);
            } else if (!handleAuthErrors(result.getBody())) {
                if (!handleDialogErrors(result.getBody(), listener, false)) {
                    if (isSuccessStatus(result.getStatusCode())) {
                        reservationComplete = result.getBody();
                        showFragment(FRAGMENT_INDEX_COMPLETE);
                        showReservationCompleteNotices();
                        analyticsUtils.trackWithReserve(Action.RESERVATION_COMPLETION_RESERVATION_COMPLETION, IntentExtras.getSearchCondition(getIntent()), IntentExtras.getPlanCondition(getIntent()), reservationConfirm, reservationComplete);
                        Bundle params = new Bundle();
                        // 取引IDを追加
                        params.putString("transaction_id", reservationComplete.rsvNo);
                        FirebaseAnalytics.getInstance(this).logEvent("purchase", params);
                        trackPurchase();
                        if ("B_YADO_0043".equals(AbTestRepository.ensureInstance(this).getYado0043Case())) {
                            AppSettings.clearAlreadyReadHotelArray(getApplicationContext());
                        }
                    }
                }
            }
        }

        hideProgressDialog();
        confirmFragment.setButtonsEnabled(true);
    }

    /**
     * Agreeing reloads the plan as a back move, which leads through member info back to the input
     * step.
     */
    @Override
    public void onAgreeConfirmed(String abort) {
        backFlag = true;
        requestReservationPlan();
    }

    @AbTestAnnotation(targetVersion = "YADO_0036")
    public final void trackBrowseCount(final String pageState) {
        // For group YADO_0036 the input page view is sent from here, after the browse count
        // outcome, instead of from trackScreen.
        if (AbTestRepository.isYado0036(abTestGroup36)) {
            analyticsUtils.trackMajorPageView0036A(State.RESERVATION_INFO_INPUT, reservationPlan, pageState);
        }
    }

    @Override
    @AbTestAnnotation(targetVersion = "YADO_0036")
    public void failure() {
        trackBrowseCount("");
    }

    /**
     * Shows the snack bar only when uuCount minus one is at least one. For example, uuCount 3
     * shows 2 and tracks the toast state, while uuCount 1 or a null value tracks an empty state.
     * On the complete step the count is never shown.
     */
    @Override
    @AbTestAnnotation(targetVersion = "YADO_0036")
    public void success(@NonNull HotelBrowseCountApi.Data data) {
        if (isFinishing() || browseCountSnackBar == null) return;
        if (
                data.getValue() != null
                        && data.getValue().getUuCount() - 1 >= 1) {

            if (isOnCompleteFragment()) {
                trackBrowseCount("");
            } else {
                browseCountSnackBar.setCount(data.getValue().getUuCount() - 1);
                trackBrowseCount("browsing_people_toast_display");
            }
        } else {
            trackBrowseCount("");
        }
    }

    @Override
    @AbTestAnnotation(targetVersion = "YADO_0036")
    public void networkUnavailable() {
        trackBrowseCount("");
    }

    /**
     * No-op listener for booking error dialogs, so closing them only dismisses the dialog.
     */
    public static void onDialogDismissed(DialogInterface dialog, int which) {

    }

    /**
     * End of the chain to payment. If confirm is on top, as when onOk came from confirm, it is
     * popped and marked as a back move: [0,1,2] becomes [0,1], and payment slides in as a return.
     * From input, index 1 is appended to [0].
     */
    public final void onCardSettingsLoaded() {
        if (!isFinishing()) {
            if (fragmentStack.get(fragmentStack.size() - 1) == FRAGMENT_INDEX_CONFIRM) {
                fragmentStack.remove(fragmentStack.size() - 1);
                backFlag = true;
            }
            showFragment(FRAGMENT_INDEX_PAYMENT);
            hideProgressDialog();
        }
    }

    /**
     * Builds the input step from member data. The previous member id, and whether an address was
     * already entered, are captured before memberInfo is cleared. A 401 opens a timeout dialog on
     * a back move and the login screen otherwise.
     */
    private void onMemberResponse(ResponseEntity<MemberInfo> result) {
        String cid = (memberInfo == null) ? null : memberInfo.capMemberId;
        boolean hasAddress = reservation.address1 != null && reservation.address1.length() > 0;
        memberInfo = null;
        memberTask = null;
        if (!isFinishing()) {
            if (result == null || result.getBody() == null) {
                //システムエラー時の対応
                FinishDialogFragment.newInstance(reservationPlan == null).showWithHandler(createHandler(), null);
            } else if (result.getStatusCode() == 401) {
                if (backFlag) {
                    TimeoutDialog.newInstance().showWithHandler(createHandler(), null);
                } else {
                    startLoginActivity();
                }
            } else if (!handleAuthErrors(result.getBody())) {
                if (!handleDialogErrors(result.getBody(), null, false)) {
                    if (isSuccessStatus(result.getStatusCode())) {
                        memberInfo = result.getBody();
                        // Profile fields are copied when no address has been entered yet or the
                        // member has changed. A different member also resets backFlag and
                        // addressSelected; the same member with an address keeps the entered
                        // values.
                        if (!hasAddress || !memberInfo.capMemberId.equals(cid)) {
                            if (!memberInfo.capMemberId.equals(cid)) {
                                backFlag = false;
                                reservation.addressSelected = 0;
                            }
                            // The chained assignments put each kanji name into both the capName
                            // and the simei field; for example, the member's simei1Kj fills both
                            // capName1Kj and simei1Kj.
                            String capName1Kj = reservation.capName1Kj = memberInfo.simei1Kj;
                            String capName2Kj = reservation.capName2Kj = memberInfo.simei2Kj;
                            reservation.capName1Kn = memberInfo.simei1Kn;
                            reservation.capName2Kn = memberInfo.simei2Kn;
                            reservation.simei1Kj = capName1Kj;
                            reservation.simei2Kj = capName2Kj;
                            reservation.emailId = memberInfo.emailId;
                            reservation.emailDomain = memberInfo.emailDomain;
                            reservation.ages = memberInfo.ages;
                            reservation.minorFlg = memberInfo.minorFlg;

                            List<MemberAddress> addrs = memberInfo.addr;
                            if (addrs != null && !addrs.isEmpty()) {
                                // Only the first address is copied; kenName and kenCd also fill
                                // prefectureName and prefectureCd.
                                MemberAddress cur = memberInfo.addr.get(0);
                                reservation.zip1 = cur.ybnNo1;
                                reservation.zip2 = cur.ybnNo2;
                                String kenName = reservation.kenName = cur.kenName;
                                String kenCd = reservation.kenCd = cur.kenCd;
                                reservation.address1 = cur.address;
                                reservation.tel = cur.tel;
                                reservation.prefectureCd = kenCd;
                                reservation.prefectureName = kenName;
                            }
                        }
                    }
                    // The input step opens whenever handleDialogErrors returns false, including
                    // after isSuccessStatus returned false and opened its own dialog. When
                    // handleDialogErrors returns true, the activity finishes instead.
                    showFragment(FRAGMENT_INDEX_INPUT);
                    hideProgressDialog();
                } else {
                    finish();
                }
            }
        }
        // memberInfo is still null on every path except success, and that is when the progress
        // dialog is hidden here.
        if (memberInfo == null) {
            hideProgressDialog();
        }
    }

    /**
     * First response on a fresh start. An empty verErrorCd, or 2, clears the skip setting; any
     * other code hands off to siteUrl and ends the activity if skip is already 1. A loaded plan
     * then leads to member info when an access token exists, or to the login screen otherwise.
     */
    private void onPlanResponse(ResponseEntity<ReservationPlan> result) {
        if (!isFinishing()) {
            planTask = null;
            if (result == null || result.getBody() == null) {
                //システムエラー時の対応
                FinishDialogFragment.newInstance(reservationPlan == null).showWithHandler(createHandler(), null);
            } else {
                reservationPlan = null;
                if (TextUtils.isEmpty(result.getBody().verErrorCd) || "2".equals(result.getBody().verErrorCd)) {
                    AppSettings.clearReserveVersionErrorSkip(appContext);
                } else if ("1".equals(AppSettings.getReserveVersionErrorSkip(appContext))) {
                    // スキップ設定済みの場合はサイトへ遷移して終了
                    activityHelper.startSafely(new Intent(Intent.ACTION_VIEW, Uri.parse(reservation.siteUrl)));
                    hideProgressDialog();
                    finish();
                    return;
                }

                if (!handleAuthErrors(result.getBody())) {
                    if (!handleDialogErrors(result.getBody(), null, false)) {
                        if (isSuccessStatus(result.getStatusCode())) {
                            reservationPlan = result.getBody();
                            if (JalanAuth.isAccessTokenAvailable(this)) {
                                requestMemberInfo();
                            } else {
                                startLoginActivity();
                            }
                        }
                    } else {
                        // Unlike the later steps, a dialog-level error on the plan finishes the
                        // activity.
                        finish();
                    }
                }
                // reservationPlan was nulled before the checks, so it stays null on every path
                // except success, and the progress dialog is hidden here.
                if (reservationPlan == null) {
                    hideProgressDialog();
                }
            }
        }
    }

    private void onHotelDetailLoaded(HotelDetailXmlHandler result) {
        applyHotelDetail(result);
    }

    /**
     * Screen name sent with each authenticated request, taken from the top of the stack. An empty
     * stack, as during the first plan and member requests, reports plan_detail.
     */
    public String getScreenName() {
        if (fragmentStack.isEmpty()) {
            return "plan_detail";
        }
        switch (fragmentStack.get(fragmentStack.size() - 1)) {
            case FRAGMENT_INDEX_PAYMENT:
                return "reservation_payment";
            case FRAGMENT_INDEX_CONFIRM:
                return "reservation_confirm";
            case FRAGMENT_INDEX_COMPLETE:
                return "reservation_complete";
            default:
                return "reservation_input";
        }
    }

    /**
     * 会員情報を取得します。
     */
    public void requestMemberInfo() {
        // Passes true to the offline dialog; requestReservationPlan does the same only before a
        // plan exists, and the other requests pass false.
        if (checkNetwork(true)) {
            showProgress();

            Map<String, Object> params = new LinkedHashMap<>();
            params.put("h_id", reservation.h_id);
            memberTask = new AuthJsonWsManager(this)
                    .post(AuthJsonWsManager.AuthAction.MEMBER, params, MemberInfo.class, getScreenName());
            memberTask.setCallback((result) -> onMemberResponse(result))
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public void requestReservationPlan() {
        if (checkNetwork(reservationPlan == null)) {
            showProgress();

            Map<String, Object> params = new LinkedHashMap<>();
            params.put("h_id", reservation.h_id);
            params.put("planCd", reservation.planCd);
            params.put("roomCd", reservation.roomCd);

            // 深夜プランの場合は宿泊日の代わりにrootCdを送信する
            if (reservation.midnightFlg == 1) {
                // For midnight plans rootCd is sent instead of stayDay, so exactly one of the two
                // is sent.
                params.put("rootCd", "49");
            } else {
                params.put("stayDay", reservation.stayDay);
            }
            params.put("afCd", "R5");
            params.put("stayCount", reservation.stayCount);
            if (reservation.isPromotionPlan) {
                //スマートフォン限定プランの場合のみpromotionPlanJudgeFlgに1を設定
                params.put("promotionPlanJudgeFlg", "1");
            }
            params.put("token", JalanAuth.getAccessToken(getApplicationContext()));

            planTask = new AuthJsonWsManager(this)
                    .post(AuthJsonWsManager.AuthAction.RESERVATION_PLAN, params, ReservationPlan.class, getScreenName());
            planTask.setCallback((result) -> onPlanResponse(result))
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            // The hotel detail loads in parallel with the plan. Its result only fills
            // prefectureCode and largeAreaCode for the complete step, so the two calls need no
            // ordering.
            final LinkedHashMap<String, String> hotelDetailParams = new LinkedHashMap<>();
            hotelDetailParams.put("h_id", reservation.h_id);
            hotelDetailLoader = new ApiTask<>(this, new HotelDetailXmlHandler(null));
            hotelDetailLoader.setCallback((result) -> onHotelDetailLoaded(result));
            hotelDetailLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, hotelDetailParams);
        }
    }

    /**
     * Card info request; useKbn 1 is also sent by the confirm and booking calls.
     */
    public void requestCardInfo() {
        if (checkNetwork(false)) {
            showProgress();

            Map<String, Object> params = new LinkedHashMap<>();
            params.put("h_id", reservation.h_id);
            params.put("useKbn", "1");

            cardInfoTask = new AuthJsonWsManager(this)
                    .post(AuthJsonWsManager.AuthAction.CARD, params, CardInfo.class, getScreenName());
            cardInfoTask.setCallback((result) -> onCardInfoResponse(result))
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Sends the reservation's defaultCouponSetFlg, which becomes 0 after a successful confirm;
     * coupon-change and point-use requests always send 0.
     */
    public void requestPointInfo(final boolean skipCoupon) {
        requestPoint(false, skipCoupon, reservation.defaultCouponSetFlg,
                (resp) -> onPointInfoResponse(skipCoupon, resp));
    }

    /**
     * Shared point-info request; the callback decides which chain the result continues. When
     * offline with forWarning set, the payment fragment's coupon choice is restored and redrawn.
     */
    public final void requestPoint(final boolean forWarning, final boolean skipCoupon, final String defaultCouponSetFlg,
                              AuthJsonTask.Callback<PointInfo> callback) {
        if (!checkNetwork(false)) {
            if (forWarning) {
                paymentFragment.restoreCoupons();
                paymentFragment.refreshViews();
            }
            return;
        }

        showProgress();

        Map<String, Object> params = buildPointParams(skipCoupon, defaultCouponSetFlg);

        pointTask = new AuthJsonWsManager(this)
                .post(AuthJsonWsManager.AuthAction.POINT, params, PointInfo.class, getScreenName());

        // A null task ends the request with the progress dialog hidden.
        if (pointTask == null) {
            hideProgressDialog();
            return;
        }
        pointTask.setCallback(callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The network is checked before the confirm buttons are disabled, so an offline tap leaves
     * them usable; onPointUseResponse re-enables them after the response.
     */
    public final void requestPointUse(final boolean skipCoupon, final boolean next) {
        if (!checkNetwork(false)) {
            return;
        }
        confirmFragment.setButtonsEnabled(false);
        requestPoint(false, skipCoupon, "0",
                (resp) -> onPointUseResponse(skipCoupon, next, resp));
    }

    /**
     * Parameters for point info. reservationCheck and reservationPlan must be loaded, because both
     * are dereferenced. The checkout date is stayDay (yyyyMMdd) plus stayCount days, so a
     * two-night stay yields the date two days later. On a parse failure the calendar keeps the
     * value CalendarUtils gave it.
     */
    public final Map<String, Object> buildPointParams(boolean skipCoupon, String defaultCouponSetFlg) {
        Map<String, Object> params = new LinkedHashMap<>();

        params.put("h_id", reservation.h_id);
        params.put("planCd", reservation.planCd);
        params.put("stayDate", reservation.stayDay);
        params.put("stayCount", String.valueOf(reservation.stayCount));

        // チェックアウト日を算出
        Calendar checkoutDate = CalendarUtils.getTokyoCalendar();
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
            checkoutDate.setTime(dateFormat.parse(reservation.stayDay));
        } catch (ParseException ignored) {
        }
        checkoutDate.add(Calendar.DATE, reservation.stayCount);
        params.put("checkoutDate", new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(checkoutDate.getTime()));

        params.put("totalPrice", String.valueOf(reservationCheck.totalPrice));
        params.put("roomCount", String.valueOf(reservation.roomCount));

        // settleFlg 0 is sent as 0 and settleFlg 2 as 1; any other value leaves the key out.
        if (TextUtils.equals(reservationCheck.settleFlg, "0")) {
            params.put("settleFlg", "0");
        } else if (TextUtils.equals(reservationCheck.settleFlg, "2")) {
            params.put("settleFlg", "1");
        }

        params.put("ages", String.valueOf(reservation.ages));
        params.put("kenName", reservation.kenName);

        // Strips brackets and spaces from the count list's text form, so [1, 0, 2] becomes 1,0,2.
        // Every request that sends passenger counts uses the same conversion.
        params.put("manCnt", reservation.manCnt.toString().replace("[", "").replace("]", "").replace(" ", ""));
        params.put("womanCnt", reservation.womanCnt.toString().replace("[", "").replace("]", "").replace(" ", ""));
        // Each child count is sent only when its digit in childOkFlg is not 0; for example,
        // childOkFlg 10100 sends child1Num and child3Num.
        if (isChild1Allowed(reservationPlan.plan.childOkFlg)) {
            params.put("child1Num", reservation.child1Num.toString().replace("[", "").replace("]", "").replace(" ", ""));
        }
        if (isChild2Allowed(reservationPlan.plan.childOkFlg)) {
            params.put("child2Num", reservation.child2Num.toString().replace("[", "").replace("]", "").replace(" ", ""));
        }
        if (isChild3Allowed(reservationPlan.plan.childOkFlg)) {
            params.put("child3Num", reservation.child3Num.toString().replace("[", "").replace("]", "").replace(" ", ""));
        }
        if (isChild4Allowed(reservationPlan.plan.childOkFlg)) {
            params.put("child4Num", reservation.child4Num.toString().replace("[", "").replace("]", "").replace(" ", ""));
        }
        if (isChild5Allowed(reservationPlan.plan.childOkFlg)) {
            params.put("child5Num", reservation.child5Num.toString().replace("[", "").replace("]", "").replace(" ", ""));
        }

        params.put("afCd", "R5");

        params.put("zip1", reservation.zip1);
        params.put("zip2", reservation.zip2);
        params.put("address1", reservation.address1);

        // couponId2 is sent only together with couponId1. A coupon value without an underscore
        // yields null from extractCouponId and is left out.
        if (!skipCoupon) {
            String coupon1 = extractCouponId(reservation.coupon);
            if (!TextUtils.isEmpty(coupon1)) {
                params.put("couponId1", coupon1);
                String coupon2 = extractCouponId(reservation.coupon2);
                if (!TextUtils.isEmpty(coupon2)) {
                    params.put("couponId2", coupon2);
                }
            }
        }
        params.put("defaultCouponSetFlg", defaultCouponSetFlg);
        if (!TextUtils.isEmpty(reservation.couponUseBaseTotalPrice)) {
            params.put("couponUseBaseTotalPrice", reservation.couponUseBaseTotalPrice);
        }
        return params;
    }

    /**
     * Starts the chain to payment; memberInfo and reservationPlan must be loaded. Unset mail flags
     * become 0 and an unset cldmPermission becomes 2. capMailmagRcvFlg is sent only when it
     * differs from the member's stored value.
     */
    public void requestReservationPlanCheck() {
        if (checkNetwork(false)) {
            showProgress();

            Map<String, Object> params = new LinkedHashMap<>();
            params.put("h_id", reservation.h_id);
            params.put("planCd", reservation.planCd);
            params.put("roomCd", reservation.roomCd);
            params.put("stayDate", reservation.stayDay);
            params.put("stayCount", String.valueOf(reservation.stayCount));
            params.put("roomCount", String.valueOf(reservation.roomCount));
            params.put("checkinTime", reservation.checkinTime);
            params.put("capName1Kj", reservation.capName1Kj);
            params.put("capName2Kj", reservation.capName2Kj);
            params.put("capName1Kn", reservation.capName1Kn);
            params.put("capName2Kn", reservation.capName2Kn);
            params.put("ages", String.valueOf(reservation.ages));
            putMinorFlag(params);
            if (!TextUtils.isEmpty(reservation.agesAgreementFlg)) {
                params.put("agesAgreementFlg", reservation.agesAgreementFlg);
            }
            params.put("zip1", reservation.zip1);
            params.put("zip2", reservation.zip2);
            params.put("prefectures", reservation.kenName);
            params.put("address1", reservation.address1);
            params.put("tel", reservation.tel);
            if (!TextUtils.isEmpty(reservation.addressInsFlg)) {
                params.put("addressInsFlg", reservation.addressInsFlg);
            }
            params.put("manCnt", reservation.manCnt.toString().replace("[", "").replace("]", "").replace(" ", ""));
            params.put("womanCnt", reservation.womanCnt.toString().replace("[", "").replace("]", "").replace(" ", ""));
            if (isChild1Allowed(reservationPlan.plan.childOkFlg)) {
                params.put("child1Num", reservation.child1Num.toString().replace("[", "").replace("]", "").replace(" ", ""));
            }
            if (isChild2Allowed(reservationPlan.plan.childOkFlg)) {
                params.put("child2Num", reservation.child2Num.toString().replace("[", "").replace("]", "").replace(" ", ""));
            }
            if (isChild3Allowed(reservationPlan.plan.childOkFlg)) {
                params.put("child3Num", reservation.child3Num.toString().replace("[", "").replace("]", "").replace(" ", ""));
            }
            if (isChild4Allowed(reservationPlan.plan.childOkFlg)) {
                params.put("child4Num", reservation.child4Num.toString().replace("[", "").replace("]", "").replace(" ", ""));
            }
            if (isChild5Allowed(reservationPlan.plan.childOkFlg)) {
                params.put("child5Num", reservation.child5Num.toString().replace("[", "").replace("]", "").replace(" ", ""));
            }
            if (!TextUtils.isEmpty(reservationPlan.plan.ansNcssryFlg)) {
                params.put("ansNcssryFlg", String.valueOf(reservationPlan.plan.ansNcssryFlg));
            }
            if (!TextUtils.isEmpty(reservation.repay)) {
                params.put("repay", NEWLINE_PATTERN.matcher(reservation.repay).replaceAll("\r\n"));
            }
            if (!TextUtils.isEmpty(reservation.yadRequest)) {
                params.put("yadRequest", NEWLINE_PATTERN.matcher(reservation.yadRequest).replaceAll("\r\n"));
            }
            // Any non-empty doubleBookingConfirm, which only onConfirmed sets, adds the duplicate
            // confirmation flag.
            if (!TextUtils.isEmpty(reservation.doubleBookingConfirm)) {
                params.put("duplicateConfirmFlg", "1");
            }
            if (!TextUtils.isEmpty(reservation.mailMagRcvFlg)) {
                params.put("mailMagRcvFlg", reservation.mailMagRcvFlg);
                params.put("closedMailmagRcvFlg", reservation.closedMailmagRcvFlg);
            } else {
                // 未設定の場合は0をセットする
                params.put("mailMagRcvFlg", "0");
                params.put("closedMailmagRcvFlg", "0");
            }
            if (!TextUtils.isEmpty(reservation.cldmPermission)) {
                params.put("cldmPermission", reservation.cldmPermission);
            } else {
                params.put("cldmPermission", "2");
            }
            // 会員情報と異なる場合のみ送信する
            if (!TextUtils.isEmpty(reservation.capMailmagRcvFlg) && !TextUtils.equals(memberInfo.capMailmagRcvFlg, reservation.capMailmagRcvFlg)) {
                params.put("capMailmagRcvFlg", reservation.capMailmagRcvFlg);
            }
            // pamphFlg is sent only for plans whose pamphKakuninFlg is 1, and defaults to 0 when
            // the user made no choice.
            if ("1".equals(reservationPlan.plan.pamphKakuninFlg)) {
                if (!TextUtils.isEmpty(reservation.pamphFlg)) {
                    params.put("pamphFlg", reservation.pamphFlg);
                } else {
                    params.put("pamphFlg", "0");
                }
            }

            params.put("simei1Kj", reservation.simei1Kj);
            params.put("simei2Kj", reservation.simei2Kj);

            // 深夜プランの場合は、rootCdを指定
            if (reservation.midnightFlg == 1) {
                params.put("rootCd", "49");
            }

            params.put("afCd", "R5");

            if (reservation.isPromotionPlan) {
                //スマートフォン限定プランの場合のみpromotionPlanJudgeFlgに1を設定
                params.put("promotionPlanJudgeFlg", "1");
            }

            planCheckTask = new AuthJsonWsManager(this)
                    .post(AuthJsonWsManager.AuthAction.RESERVATION_PLAN_CHECK, params, ReservationCheck.class, getScreenName());
            planCheckTask.setCallback((result) -> onPlanCheckResponse(result))
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Point validation before confirm, requested only when a coupon or points are used. pointInfo
     * and reservationPlan must be loaded; the reservationCheck fields are added only when it is
     * present.
     */
    public void requestPointCheck() {
        if (checkNetwork(false)) {
            showProgress();

            Map<String, Object> params = new LinkedHashMap<>();
            params.put("h_id", reservation.h_id);
            params.put("checkinDate", reservation.stayDay);
            params.put("stayCnt", String.valueOf(reservation.stayCount));
            params.put("roomCnt", String.valueOf(reservation.roomCount));
            params.put("age", String.valueOf(reservation.ages));
            params.put("kenName", reservation.kenName);
            params.put("manCnt", reservation.manCnt.toString().replace("[", "").replace("]", "").replace(" ", ""));
            params.put("womanCnt", reservation.womanCnt.toString().replace("[", "").replace("]", "").replace(" ", ""));
            if (isChild1Allowed(reservationPlan.plan.childOkFlg)) {
                params.put("child1Num", reservation.child1Num.toString().replace("[", "").replace("]", "").replace(" ", ""));
            }
            if (isChild2Allowed(reservationPlan.plan.childOkFlg)) {
                params.put("child2Num", reservation.child2Num.toString().replace("[", "").replace("]", "").replace(" ", ""));
            }
            if (isChild3Allowed(reservationPlan.plan.childOkFlg)) {
                params.put("child3Num", reservation.child3Num.toString().replace("[", "").replace("]", "").replace(" ", ""));
            }
            if (isChild4Allowed(reservationPlan.plan.childOkFlg)) {
                params.put("child4Num", reservation.child4Num.toString().replace("[", "").replace("]", "").replace(" ", ""));
            }
            if (isChild5Allowed(reservationPlan.plan.childOkFlg)) {
                params.put("child5Num", reservation.child5Num.toString().replace("[", "").replace("]", "").replace(" ", ""));
            }
            if (!TextUtils.isEmpty(reservation.coupon)) {
                params.put("couponValue", reservation.coupon);
            }
            if (!TextUtils.isEmpty(reservation.coupon2)) {
                params.put("couponValue2", reservation.coupon2);
            }

            // Each point kind sends a use flag and a can-use flag that change together.
            // pointUseFlg is 1 when either kind has an amount; for example, with only useCapPoint
            // set, pointUseChk is 0, realPointUseChk is 1 and pointUseFlg is 1.
            if (!TextUtils.isEmpty(reservation.useJalanPoint)) {
                params.put("pointUseChk", "1");
                params.put("usePoint", reservation.useJalanPoint);
                params.put("pointCanUseFlg", "1");
            } else {
                params.put("pointCanUseFlg", "0");
                params.put("pointUseChk", "0");
            }
            if (!TextUtils.isEmpty(reservation.useCapPoint)) {
                params.put("realPointUseChk", "1");
                params.put("realUsePoint", reservation.useCapPoint);
                params.put("realPointCanUseFlg", "1");
            } else {
                params.put("realPointCanUseFlg", "0");
                params.put("realPointUseChk", "0");
            }

            if (TextUtils.isEmpty(reservation.useJalanPoint) && TextUtils.isEmpty(reservation.useCapPoint)) {
                params.put("pointUseFlg", "0");
            } else {
                params.put("pointUseFlg", "1");
            }

            // 支払い金額
            params.put("payPrice", String.valueOf(reservation.payPrice));
            params.put("localPayCardFlg", reservation.payment);
            params.put("realPoint", String.valueOf(pointInfo.point.totalCommonGetPoint));
            if (reservationCheck != null) {
                // 宿泊料金
                params.put("totalPrice", String.valueOf(reservationCheck.totalPrice));
                params.put("availableTotalPoint", String.valueOf(reservationCheck.availableTotalPoint));
                params.put("availablePoint", String.valueOf(reservationCheck.availablePoint));
                params.put("realPointUseLimitOneRsv", String.valueOf(reservationCheck.realPointUseLimitOneRsv));
                params.put("realUsePointOneMonth", String.valueOf(reservationCheck.realUsePointOneMonth));
                params.put("realPointUseLimitOneMonth", String.valueOf(reservationCheck.realPointUseLimitOneMonth));
                params.put("cardUsableFlg", String.valueOf(reservationCheck.cardUsableFlg));
                params.put("settleFlg", String.valueOf(reservationCheck.settleFlg));
            }

            params.put("afCd", "R5");
            //GoToトラベルの情報を設定
            if (paymentFragment != null && paymentFragment.isGoToTravelDiscountApplied()) {
                // Packs the id, an underscore, the price and two trailing underscores; for
                // example, id G1 and price 500 give G1_500__.
                params.put("goToTravelDiscountValue", pointInfo.goToTravelDiscount.goToTravelDiscountId + "_" + pointInfo.goToTravelDiscount.goToTravelDiscountPrice + "__");
            }
            if (!TextUtils.isEmpty(reservation.couponUseBaseTotalPrice)) {
                params.put("couponUseBaseTotalPrice", reservation.couponUseBaseTotalPrice);
            }

            pointCheckTask = new AuthJsonWsManager(this)
                    .post(AuthJsonWsManager.AuthAction.RESERVATION_POINT_CHECK, params, ReservationPointCheck.class, getScreenName());
            pointCheckTask.setCallback((result) -> onPointCheckResponse(result))
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Builds the confirm request from the whole reservation. memberInfo and reservationPlan must
     * be loaded, and pointInfo too when the travel discount is applied. Card fields are sent only
     * when payment is not 0.
     */
    public void requestReservationConfirm() {
        if (checkNetwork(false)) {
            showProgress();

            Map<String, Object> params = new LinkedHashMap<>();
            params.put("h_id", reservation.h_id);
            params.put("planCd", reservation.planCd);
            params.put("roomCd", reservation.roomCd);
            params.put("checkinDate", reservation.stayDay);
            params.put("stayCnt", String.valueOf(reservation.stayCount));
            params.put("roomCnt", String.valueOf(reservation.roomCount));
            params.put("checkinTime", reservation.checkinTime);
            params.put("capName1Kj", reservation.capName1Kj);
            params.put("capName2Kj", reservation.capName2Kj);
            params.put("capName1Kn", reservation.capName1Kn);
            params.put("capName2Kn", reservation.capName2Kn);
            params.put("age", String.valueOf(reservation.ages));
            putMinorFlag(params);
            if (!TextUtils.isEmpty(reservation.agesAgreementFlg)) {
                params.put("agree", reservation.agesAgreementFlg);
            }
            params.put("zip1", reservation.zip1);
            params.put("zip2", reservation.zip2);
            params.put("kenName", reservation.kenName);
            params.put("address", reservation.address1);
            params.put("tel", reservation.tel);
            params.put("manCnt", reservation.manCnt.toString().replace("[", "").replace("]", "").replace(" ", ""));
            params.put("womanCnt", reservation.womanCnt.toString().replace("[", "").replace("]", "").replace(" ", ""));
            if (isChild1Allowed(reservationPlan.plan.childOkFlg)) {
                params.put("child1Num", reservation.child1Num.toString().replace("[", "").replace("]", "").replace(" ", ""));
            }
            if (isChild2Allowed(reservationPlan.plan.childOkFlg)) {
                params.put("child2Num", reservation.child2Num.toString().replace("[", "").replace("]", "").replace(" ", ""));
            }
            if (isChild3Allowed(reservationPlan.plan.childOkFlg)) {
                params.put("child3Num", reservation.child3Num.toString().replace("[", "").replace("]", "").replace(" ", ""));
            }
            if (isChild4Allowed(reservationPlan.plan.childOkFlg)) {
                params.put("child4Num", reservation.child4Num.toString().replace("[", "").replace("]", "").replace(" ", ""));
            }
            if (isChild5Allowed(reservationPlan.plan.childOkFlg)) {
                params.put("child5Num", reservation.child5Num.toString().replace("[", "").replace("]", "").replace(" ", ""));
            }
            if (!TextUtils.isEmpty(reservationPlan.plan.ansNcssryFlg)) {
                params.put("ansNcssryFlg", String.valueOf(reservationPlan.plan.ansNcssryFlg));
            }
            if (!TextUtils.isEmpty(reservation.repay)) {
                params.put("reply", NEWLINE_PATTERN.matcher(reservation.repay).replaceAll("\r\n"));
            }
            if (!TextUtils.isEmpty(reservation.yadRequest)) {
                params.put("yadRequest", NEWLINE_PATTERN.matcher(reservation.yadRequest).replaceAll("\r\n"));
            }
            if (!TextUtils.isEmpty(reservation.mailMagRcvFlg)) {
                params.put("mailMagRcvFlg", reservation.mailMagRcvFlg);
                // Mail flag H adds the prefecture code and the closed mail flag; any other
                // non-empty value sends only mailMagRcvFlg.
                if (TextUtils.equals(reservation.mailMagRcvFlg, "H")) {
                    params.put("prefectureCd", reservation.prefectureCd);

                    if (TextUtils.equals(reservation.mailMagRcvFlg, "H")) {
                        params.put("closedMailmagRcvFlg", reservation.closedMailmagRcvFlg);
                    }
                }
            } else {
                // 未設定の場合は0をセットする
                params.put("mailMagRcvFlg", "0");
                params.put("closedMailmagRcvFlg", "0");
            }
            if (!TextUtils.isEmpty(reservation.cldmPermission)) {
                params.put("cldmPermission", reservation.cldmPermission);
            } else {
                params.put("cldmPermission", "2");
            }
            // 会員情報と異なる場合のみ送信する
            if (!TextUtils.isEmpty(reservation.capMailmagRcvFlg) && !TextUtils.equals(memberInfo.capMailmagRcvFlg, reservation.capMailmagRcvFlg)) {
                params.put("capMailmagRcvFlg", reservation.capMailmagRcvFlg);
            }
            if ("1".equals(reservationPlan.plan.pamphKakuninFlg)) {
                if (!TextUtils.isEmpty(reservation.pamphFlg)) {
                    params.put("pamphFlg", reservation.pamphFlg);
                } else {
                    params.put("pamphFlg", "0");
                }
            }
            params.put("memberEMail", reservation.emailId + "@" + reservation.emailDomain);

            params.put("simei1Kj", reservation.simei1Kj);
            params.put("simei2Kj", reservation.simei2Kj);
            params.put("creditCardSettle", reservation.payment);
            if (!TextUtils.isEmpty(reservation.coupon)) {
                // split keeps the whole value when there is no underscore, unlike extractCouponId.
                // Two coupons are joined with a comma, so A_1 and B_2 give A,B.
                String coupon1 = reservation.coupon.split("_")[0];
                if (!TextUtils.isEmpty(reservation.coupon2)) {
                    params.put("couponId", coupon1 + "," + reservation.coupon2.split("_")[0]);
                } else {
                    params.put("couponId", coupon1);
                }
            }

            if (!TextUtils.isEmpty(reservation.useJalanPoint)) {
                params.put("useOldPoint", reservation.useJalanPoint);
            }
            if (!TextUtils.isEmpty(reservation.useCapPoint)) {
                params.put("usePoint", reservation.useCapPoint);
            }
            if (reservationCheck != null) {
                params.put("rsvPlanCheckCd", String.valueOf(reservationCheck.rsvPlanCheckCd));
                params.put("availableTotalPoint", String.valueOf(reservationCheck.availableTotalPoint));
                params.put("availablePoint", String.valueOf(reservationCheck.availablePoint));
            }
            // Without a point check, as when no coupon or points were used, pointMaxUse defaults
            // to 2.
            if (reservationPointCheck != null) {
                params.put("pointMaxUse", String.valueOf(reservationPointCheck.pointMaxUse));
            } else {
                params.put("pointMaxUse", "2");
            }
            // 深夜プランの場合は、rootCdを指定
            if (reservation.midnightFlg == 1) {
                params.put("rootCd", "49");
            }
            params.put("afCd", "R5");
            params.put("useKbn", "1");

            if (reservation.isPromotionPlan) {
                //スマートフォン限定プランの場合のみpromotionPlanJudgeFlgに1を設定
                params.put("promotionPlanJudgeFlg", "1");
            }
            if (!"0".equals(reservation.payment)) {
                // An empty creditCardNo sends creditCardSaveFlg 2 whatever the stored flag is.
                params.put("creditCardSaveFlg", !TextUtils.isEmpty(reservation.creditCardNo) ? reservation.creditCardSaveFlg : "2");
                if (!TextUtils.isEmpty(reservation.orderId)) {
                    params.put("orderId", reservation.orderId);
                }
                if (!TextUtils.isEmpty(reservation.orderRowno)) {
                    params.put("orderRowno", reservation.orderRowno);
                }
                // Save flag 2 sends the payment count and the security code; any other value sends
                // the two token fields instead.
                if ("2".equals(reservation.creditCardSaveFlg)) {
                    // クレジットカード支払い回数
                    params.put("creditPaymentNo", reservation.creditPaymentNo);
                    // クレジットカードセキュリティコード
                    params.put("creditCardSecCd", reservation.creditCardSecCd);
                } else {
                    params.put("sbpsToken", reservation.creditCardSbpsToken);
                    params.put("sbpsTokenKey", reservation.creditCardSbpsTokenKey);
                }
                if (!TextUtils.isEmpty(reservation.cardValidateTranId)) {
                    params.put("cardValidateTranId", reservation.cardValidateTranId);
                }

                if (reservationCheck != null && !TextUtils.isEmpty(reservationCheck.totalPrice)) {
                    // 宿泊料金
                    params.put("hotelTotalAmount", reservationCheck.totalPrice);
                }

                if (!TextUtils.isEmpty(reservation.ccExpiration)) {
                    // クレジットカード有効期限
                    params.put("creditCardExpireDate", reservation.ccExpiration);
                }

                if (!TextUtils.isEmpty(reservation.binNo)) {
                    // クレジットカードBIN番号
                    params.put("creditCardBinNumber", reservation.binNo);
                }
                // Sums discountPrice over all coupons, so 300 and 200 give 500. A non-numeric
                // price makes parseInt throw NumberFormatException.
                if (reservationPointCheck != null && reservationPointCheck.discountCouponInfo != null && !reservationPointCheck.discountCouponInfo.isEmpty()) {
                    int couponAmount = 0;
                    for (PointCheckCoupon coupon : reservationPointCheck.discountCouponInfo) {
                        couponAmount += Integer.parseInt(coupon.discountPrice);
                    }
                    // クーポン割引金額
                    params.put("couponAmount", couponAmount);
                }
                if (!TextUtils.isEmpty(reservation.creditCardOwner)) {
                    // クレジットカード名義
                    params.put("creditCardOwner", reservation.creditCardOwner);
                }
                if (!TextUtils.isEmpty(reservation.maskedCardNumberForAccertify)) {
                    params.put("creditCardNumber4Digits", reservation.maskedCardNumberForAccertify);
                }
            }
            if (paymentFragment != null && paymentFragment.isGoToTravelDiscountApplied()) {
                params.put("goToTravelDiscountId", pointInfo.goToTravelDiscount.goToTravelDiscountId);
            }

            confirmTask = new AuthJsonWsManager(this)
                    .post(AuthJsonWsManager.AuthAction.RESERVATION_CONFIRM, params, ReservationConfirm.class, getScreenName());
            confirmTask.setCallback((result) -> onConfirmResponse(result))
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Final booking call. reservationConfirm (for its sessionKey) and memberInfo must be loaded,
     * and for payment 1 so must creditCardInfo.trackingId. The task is not kept in a field, so
     * onProgressKey cannot cancel it.
     */
    public void requestReservationComplete() {
        if (checkNetwork(false)) {
            confirmFragment.setButtonsEnabled(false);
            // A message dialog is created non-cancelable and without the key handler, so back
            // cannot interrupt the booking.
            showProgressDialog("予約確定処理中...");

            Map<String, Object> params = new LinkedHashMap<>();
            params.put("sessionKey", reservationConfirm.sessionKey);
            params.put("capName1Kj", reservation.capName1Kj);
            params.put("capName2Kj", reservation.capName2Kj);
            params.put("capName1Kn", reservation.capName1Kn);
            params.put("capName2Kn", reservation.capName2Kn);
            params.put("zip1", reservation.zip1);
            params.put("zip2", reservation.zip2);
            params.put("kenName", reservation.kenName);
            params.put("address", reservation.address1);
            params.put("age", String.valueOf(reservation.ages));
            putMinorFlag(params);
            params.put("tel", reservation.tel);
            if (!TextUtils.isEmpty(reservation.addressInsFlg)) {
                params.put("addressInsFlg", reservation.addressInsFlg);
            }
            if (!TextUtils.isEmpty(reservation.repay)) {
                params.put("reply", NEWLINE_PATTERN.matcher(reservation.repay).replaceAll("\r\n"));
            }
            if (!TextUtils.isEmpty(reservation.yadRequest)) {
                params.put("yadRequest", NEWLINE_PATTERN.matcher(reservation.yadRequest).replaceAll("\r\n"));
            }
            params.put("memberEMail", reservation.emailId + "@" + reservation.emailDomain);
            params.put("simei1Kj", reservation.simei1Kj);
            params.put("simei2Kj", reservation.simei2Kj);
            params.put("simei1Kn", memberInfo.simei1Kn);
            params.put("simei2Kn", memberInfo.simei2Kn);
            params.put("creditCardSettle", reservation.payment);
            if (TextUtils.equals(reservation.payment, "1")) {
                params.put("trackingId", reservationConfirm.creditCardInfo.trackingId);
                if (!TextUtils.isEmpty(reservation.orderId)) {
                    params.put("orderId", reservation.orderId);
                }
                if (!TextUtils.isEmpty(reservation.orderRowno)) {
                    params.put("orderRowno", reservation.orderRowno);
                }
            }
            if (!TextUtils.isEmpty(reservation.doubleBookingConfirm)) {
                params.put("doubleBookingCheckFlg", "1");
            }
            if (TextUtils.equals(reservation.payment, "1") && !TextUtils.equals(reservation.creditCardSaveFlg, "2")) {
                params.put("creditCardOwner", reservation.creditCardOwner);
            }
            params.put("useKbn", "1");
            // The value from getLatestVosCode is sent as vos only when it is non-empty.
            VosCodeReader vosCodeReader = new VosCodeReader(appContext);
            final String vosCode = vosCodeReader.getLatestVosCode();
            if (!TextUtils.isEmpty(vosCode)) {
                params.put("vos", vosCode);
            }
            params.put("rsvKbnReq", "1");
            if (!TextUtils.isEmpty(reservationConfirm.cardValidateTranId)) {
                params.put("cardValidateTranId", reservationConfirm.cardValidateTranId);
            }
            // The screen name is fixed to reservation_input rather than taken from getScreenName.
            new AuthJsonWsManager(this)
                    .post(AuthJsonWsManager.AuthAction.RESERVATION, params, ReservationComplete.class, "reservation_input")
                    .setCallback((result) -> onReservationCompleteResponse(result))
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * The keys must match those read in initialize; a renamed key silently restarts the flow from
     * the intent.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putIntegerArrayList("_fragment_stacks", fragmentStack);
        outState.putParcelable("_reservation", reservation);
        outState.putParcelable("_member_info", memberInfo);
        outState.putParcelable("_reservation_plan", reservationPlan);

        outState.putParcelable("_point_info", pointInfo);
        outState.putParcelable("_reservation_point_check", reservationPointCheck);
        outState.putParcelable("_card_info", cardInfo);
        outState.putParcelable("_reservation_check", reservationCheck);
        outState.putParcelable("_reservation_confirm", reservationConfirm);
        outState.putParcelable("_reservation_complete", reservationComplete);
        outState.putBoolean("_back", backFlag);
        outState.putString("prefecture_code", prefectureCode);
        outState.putString("large_area_code", largeAreaCode);
        super.onSaveInstanceState(outState);
    }

    /**
     * Saves the card extension data only on status 200, but continues the chain either way: it
     * saves the last search condition and then loads the credit card settings.
     */
    private void onPointSettingsLoaded(CardExtensionParser cardSettings) {
        if (cardSettings.statusCode == 200) {
            AppSettings.saveCardExtension(appContext,
                    cardSettings.lastUpdate,
                    cardSettings.dispFlag,
                    cardSettings.releaseDate,
                    cardSettings.releaseFlag,
                    cardSettings.beforeMessage,
                    cardSettings.justBeforeMessage,
                    cardSettings.afterMessage);
        }
        saveLastSearchCondition();
        requestCreditCardSettings();
    }

    /**
     * Runs the parser with no parameters; its result goes to onPointSettingsLoaded.
     */
    public void requestPointSettings() {
        cardSettingsLoader = new ApiTask<>(this, new CardExtensionParser(appContext));
        cardSettingsLoader.setCallback((cardSettings) -> onPointSettingsLoaded(cardSettings));
        cardSettingsLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, EMPTY_PARAMS);
    }

    /**
     * One-shot login intent targeting siteUrl; the result returns to onActivityResult under
     * REQUEST_LOGIN.
     */
    public final void startLoginActivity() {
        LoginLauncher params = LoginLauncher.create(ReservationActivity.this);
        Intent loginIntent = params.createOneShotIntent(reservation.siteUrl, null);
        startActivityForResult(loginIntent, REQUEST_LOGIN);
    }

    /**
     * Every step change made through here is animated and tracked; calling switchFragment directly
     * does no tracking.
     */
    public final void showFragment(int index) {
        switchFragment(index, true);
        trackPageView2();
    }

    /**
     * The purchase value is the reservation's commission. The event name is chosen the same way as
     * in showReservationCompleteNotices: rsvKbn and AppsRsvKbn both 1 give rsv_new, only
     * AppsRsvKbn 1 gives app_new, anything else gives existing. Both events carry the same bundle.
     */
    public final void trackPurchase() {
        if (reservationComplete == null) {
            return;
        }

        double amount = reservation.calculateCommission();
        Bundle params = new Bundle();
        // 通貨コード
        params.putString("currency", "JPY");
        // 取引ID
        params.putString("transaction_id", reservationComplete.rsvNo);
        // 金額
        params.putDouble("value", amount);
        params.putInt("purchase", 1);
        // 商品ID
        params.putString("item_id", reservation.planCd);
        String event;
        if ("1".equals(reservationComplete.rsvKbn) && "1".equals(reservationComplete.AppsRsvKbn)) {
            event = "jln_purchase_rsv_new";
        } else if ("1".equals(reservationComplete.AppsRsvKbn)) {
            event = "jln_purchase_rsv_app_new";
        } else {
            event = "jln_purchase_rsv_existing";
        }
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        firebaseAnalytics.logEvent("jln_purchase", params);
        firebaseAnalytics.logEvent(event, params);
    }

    /**
     * Every outcome, failure included, ends in onCardSettingsChecked, so the chain always reaches
     * the payment step. A failure or missing results disables new card registration.
     */
    public final void requestCreditCardSettings() {
        creditCardSettingsClient = new RegisterNewCreditCardSettingsClient(appContext);
        creditCardSettingsClient.requestGet(new Callback<RegisterNewCreditCardSettingsResponse>() {
            @Override
            public void success(RegisterNewCreditCardSettingsResponse ret, Response response) {
                if (ret.results != null) {
                    setNewCardDisabled(ReservationActivity.this, ret.results.isDisabledRegisterNewCreditCard);
                } else {
                    setNewCardDisabled(ReservationActivity.this, true);
                }
                onCardSettingsChecked(ReservationActivity.this);
            }

            @Override
            public void failure(RetrofitError error) {
                setNewCardDisabled(ReservationActivity.this, true);
                onCardSettingsChecked(ReservationActivity.this);
            }
        });
    }

    @Override
    public void onReservationRequested() {
        requestReservationPlanCheck();
    }

    /**
     * With no coupon and no points of either kind, the point check is skipped and confirm is
     * requested directly.
     */
    @Override
    public void onPaymentRequested() {
        if (TextUtils.isEmpty(reservation.coupon) && TextUtils.isEmpty(reservation.useJalanPoint) && TextUtils.isEmpty(reservation.useCapPoint)) {
            requestReservationConfirm();
        } else {
            requestPointCheck();
        }
    }

    /**
     * Sends four purchase items: the two texts for the booking kind, then two payment texts. The
     * second item of each pair carries the commission as a JPY price. reservationComplete must be
     * set.
     */
    public final void showReservationCompleteNotices() {
        String text1;
        String text2;
        if ("1".equals(reservationComplete.rsvKbn) && "1".equals(reservationComplete.AppsRsvKbn)) {
            text1 = getString(R.string.reservation_complete_both_1);
            text2 = getString(R.string.reservation_complete_both_2);
        } else if (!"1".equals(reservationComplete.rsvKbn) && "1".equals(reservationComplete.AppsRsvKbn)) {
            text1 = getString(R.string.reservation_complete_app_1);
            text2 = getString(R.string.reservation_complete_app_2);
        } else {
            text1 = getString(R.string.reservation_complete_de_1);
            text2 = getString(R.string.reservation_complete_de_2);
        }

        PurchaseTracker.track(new PurchaseItem(text1));
        PurchaseTracker.track(createNoticeItem(text2));
        PurchaseTracker.track(new PurchaseItem(getString(R.string.reservation_complete_pay_1)));
        PurchaseTracker.track(createNoticeItem(getString(R.string.reservation_complete_pay_2)));
    }

    public final PurchaseItem createNoticeItem(String item) {
        PurchaseItem purchaseItem = new PurchaseItem(item);
        double commission = reservation.calculateCommission();
        purchaseItem.setPrice(commission, "JPY");
        return purchaseItem;
    }

    /**
     * 最後に検討したプランの情報を削除します。
     */
    public final void clearWebCaches() {
        // Called only when the complete step is shown.
        AppSettings.clearHotelCodeForLastConsiderPlan(getApplicationContext());
        AppSettings.clearPlanCodeForLastConsiderPlan(getApplicationContext());
        AppSettings.clearRoomCodeForLastConsiderPlan(getApplicationContext());
    }

    /**
     * Synchronized on the activity so that show and hide calls do not interleave. Without a
     * message, a transparent dialog with the key handler is created and shown only if none exists,
     * so a chain of requests reuses one dialog. With a message, a plain non-cancelable dialog is
     * shown; if one already exists it is reused and shown again with its old message.
     */
    public void showProgressDialog(String message) {
        synchronized (this) {
            if (TextUtils.isEmpty(message)) {
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(this, R.style.TransparentProgressDialog);
                    progressDialog.show();
                    progressDialog.setContentView(R.layout.progress_dialog);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setOnKeyListener((dialog, keyCode, event) -> {
                        return this.onProgressKey(dialog, keyCode, event);
                    });
                }
            } else {
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(this);
                    progressDialog.setMessage(message);
                    progressDialog.setIndeterminate(true);
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                }
                progressDialog.show();
            }
        }
    }

    /**
     * Dismisses only while the activity is resumed; otherwise the dialog and the field stay as
     * they are, and the next show call reuses them.
     */
    public void hideProgressDialog() {
        synchronized (this) {
            if (isActivityResumed() && progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    /**
     * Shows the transparent progress style whose back key goes to onProgressKey.
     */
    public void showProgress() {
        showProgressDialog(null);
    }

    /**
     * 施設詳細の取得結果を反映します。
     */
    public void applyHotelDetail(HotelDetailXmlHandler guide) {
        // Only the first hotel is used. A 503 shows a network error and any other failure a server
        // error; neither stops the reservation flow.
        if (guide.statusCode == 200 && guide.hotels != null && !guide.hotels.isEmpty()) {
            HotelDetail hotelDetail = guide.hotels.get(0);
            prefectureCode = hotelDetail.prefectureCd;
            largeAreaCode = hotelDetail.largeAreaCd;
        } else {
            if (guide.statusCode == 503) {
                NetworkUtils.showError(appContext, R.string.applimes_network_error);
            } else {
                NetworkUtils.showError(appContext, R.string.applimes_server_error);
            }
        }
    }

    /**
     * 表示中の画面に応じてクーポンや入力状態を戻します。
     */
    public final void restoreFragmentState(boolean coupon, boolean forWarning) {
        if (fragmentStack.isEmpty()) {
            return;
        }

        // With input on top, coupon clears the reservation's coupon info. With payment on top,
        // forWarning without coupon restores its coupons. With confirm on top, coupon clears
        // confirm's coupons. The complete step does nothing.
        switch (fragmentStack.get(fragmentStack.size() - 1)) {
            case FRAGMENT_INDEX_INPUT:
                if (coupon) {
                    reservation.clearCouponInfo();
                }
                break;
            case FRAGMENT_INDEX_PAYMENT:
                if (!coupon && forWarning) {
                    paymentFragment.restoreCoupons();
                    paymentFragment.refreshViews();
                }
                break;
            case FRAGMENT_INDEX_CONFIRM:
                if (coupon) {
                    confirmFragment.clearCoupons();
                }
                break;
        }
    }

    /**
     * Returns the part before the first underscore, so ABC_12 gives ABC; null, empty or
     * underscore-free input gives null.
     */
    public String extractCouponId(String couponValue) {
        String couponId = null;
        if (!TextUtils.isEmpty(couponValue) && couponValue.contains("_")) {
            couponId = couponValue.split("_")[0];
        }
        return couponId;
    }

    /**
     * 閲覧人数を取得します。
     */
    @Override
    @AbTestAnnotation(targetVersion = "YADO_0036")
    public void requestBrowseCount() {
        // Skipped on a back move, so returning to the input step does not request the count again.
        if (!backFlag) {
            browseCountClient = new HotelBrowseCountClient(getApplicationContext());
            browseCountClient.execute(new HotelBrowseCountApi.Request(reservation.h_id), this);
        }
    }

    @Override
    public void onClick(View view) {
        // Each link opens its URL through activityHelper.startSafely.
        if (view.equals(helpView)) {
            activityHelper.startSafely(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.uri_help_confirm_new))));
        } else if (view.equals(privacyView)) {
            activityHelper.startSafely(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.uri_privacy_policy_new))));
        } else if (view.equals(cancelView)) {
            activityHelper.startSafely(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.uri_reserve_cancel_new))));
        } else if (view.equals(supportView)) {
            activityHelper.startSafely(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.uri_reserve_cancel_new))));
        } else if (view.equals(contactView)) {
            activityHelper.startSafely(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.uri_contact_new))));
        }
    }

    /**
     * Order matters here. A/B groups are read before any tracking, initialize restores or builds
     * the reservation, and bindViews finds the fragments before a step can be shown. A fresh start
     * or an empty restored stack reloads the plan; otherwise the restored top step is redrawn from
     * saved data.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        activityHelper = ActivityHelper.of(this);
        analyticsUtils = AnalyticsUtils.getInstance(getApplication());
        // ABテストグループを取得しておく
        vacancyAbTestGroup = AbTestRepository.ensureInstance(getApplication()).getYado0021Case();
        abTestGroup29 = AbTestRepository.ensureInstance(getApplication()).getYado0029Case();
        abTestGroup36 = AbTestRepository.ensureInstance(getApplication()).getYado0036Case();
        // Pans the window so a focused field stays visible above the soft keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_reservation);
        ReservationActivity.this.initialize(savedInstanceState);
        bindViews();
        if (savedInstanceState == null || fragmentStack.isEmpty()) {
            requestReservationPlan();
        } else {
            showFragment(fragmentStack.get(fragmentStack.size() - 1));
        }
        advDispCode = getIntent().getStringExtra("adv_disp_code");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (lifecycleHelper2 != null) {
            lifecycleHelper2.unregister();
        }
    }

    /**
     * orderId and orderRowno are copied from the current reservation into the incoming one before
     * it replaces the current one, because they are set only from server responses in
     * handleDialogErrors.
     */
    @Override
    public void onReservationUpdated(Reservation reservation) {
        reservation.orderId = this.reservation.orderId;
        reservation.orderRowno = this.reservation.orderRowno;
        this.reservation = reservation;
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;

        actionBar.requestFocus();
        // After a login, shows the version notice once, when the skip setting is 0. The version is
        // the versionCode as a string, or null if the package lookup fails.
        if (needVersionCheck) {
            if ("0".equals(AppSettings.getReserveVersionErrorSkip(this))) {
                String versionName;
                try {
                    PackageManager packageManager = getPackageManager();
                    PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
                    versionName = String.valueOf(packageInfo.versionCode);
                } catch (PackageManager.NameNotFoundException e) {
                    LogUtils.logErrorWithThrowable(LOG_TAG, e.getMessage(), e);
                    versionName = null;
                }
                ReservationNoticeDialog.newInstance(versionName, reservation.siteUrl).showWithHandler(createHandler(), null);
            }
            needVersionCheck = false;
        }

        trackPageView2();
    }

    /**
     * True only when the response lists error F_MCL7948; handleDialogErrors uses it to clear
     * coupons and attach its retry listener.
     */
    public final boolean hasCouponError(@NonNull final AbstractAuth result) {
        if (result.error == null || result.error.isEmpty()) return false;

        for (AbstractAuth.Error error : result.error) {
            if ("F_MCL7948".equals(error.errorCd)) return true;
        }

        return false;
    }

    /**
     * A successful login either opens siteUrl and finishes, when skip is 1, or reloads member
     * info; needVersionCheck is set in both cases. A cancelled login finishes the activity. Other
     * request codes with OK go to super, and their non-OK results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case RESULT_OK:
                if (requestCode != REQUEST_LOGIN) {
                    super.onActivityResult(requestCode, resultCode, data);
                    return;
                }

                if ("1".equals(AppSettings.getReserveVersionErrorSkip(this))) {
                    // スキップ設定済みの場合はサイトへ遷移して終了
                    activityHelper.startSafely(new Intent(Intent.ACTION_VIEW, Uri.parse(reservation.siteUrl)));
                    finish();
                } else {
                    requestMemberInfo();
                }
                needVersionCheck = true;
                break;
            default:
                if (requestCode == REQUEST_LOGIN) {
                    finish();
                }
                break;
        }
    }

    /**
     * Accepts 200 through 300 inclusive. Any other code opens a dialog before returning false: a
     * network message for 503, a system error otherwise.
     */
    public final boolean isSuccessStatus(int statusCode) {
        if (statusCode >= 200 && statusCode <= 300) {
            return true;
        }
        if (statusCode == 503) {
            MessageDialog.newInstanceFromResId(R.string.applimes_network_error).showWithHandler(createHandler(), null);
            return false;
        }
        SystemErrorDialogFragment.newInstance().showWithHandler(createHandler(), null);
        return false;
    }

    /**
     * 画面を継続できないエラーを処理します。
     *
     * @return エラーを処理した場合 true
     */
    public final boolean handleAuthErrors(final AbstractAuth result) {

        // Returns true when it showed a dialog that stops the flow. The version check comes first:
        // a non-empty verErrorCd shows the notice unless skip is 1, and any code other than 2 also
        // sets skip to 0.
        if (!TextUtils.isEmpty(result.verErrorCd) && !"1".equals(AppSettings.getReserveVersionErrorSkip(this))) {
            ReservationNoticeDialog.newInstance(result.verErrorCd, reservation.siteUrl).showWithHandler(createHandler(), null);
            if (!"2".equals(result.verErrorCd)) {
                AppSettings.setReserveVersionErrorSkip(this, "0");
            }
            return true;
        }

        // タイムアウト扱いのエラー
        if (result.error != null && !result.error.isEmpty()) {
            // Any error in the list that maps to re-authentication wins over all other errors.
            for (AbstractAuth.Error error : result.error) {
                if (isAuthRequiredError(error.errorCd)) {
                    TimeoutDialog.newInstance().showWithHandler(createHandler(), null);
                    return true;
                }
            }
        }

        // Errors are checked in list order and the first match decides. For example, [F_MCL6191,
        // F_X] returns false immediately and leaves both for handleDialogErrors.
        if (result.error != null && !result.error.isEmpty()) {
            for (AbstractAuth.Error error : result.error) {
                // These codes return false so that handleDialogErrors shows them as warnings.
                if (PriceMemoFormatter.isSameCode(error.errorCd, "F_MCL6191") || PriceMemoFormatter.isSameCode(error.errorCd, "F_MCL6192")) {
                    return false;
                }
                if (PriceMemoFormatter.isSameCode(error.errorCd, "F_MCL6005") || PriceMemoFormatter.isSameCode(error.errorCd, "F_MCL6043") || PriceMemoFormatter.isSameCode(error.errorCd, "F_MUW7964") || PriceMemoFormatter.isSameCode(error.errorCd, "F_MUW8002") || PriceMemoFormatter.isSameCode(error.errorCd, "F_MCL7948")) {
                    return false;
                }
                if (TextUtils.equals(error.errorCd, "F_MUW5538")) {
                    MessageDialog.newInstanceWithTitle(null, getString(R.string.applimes_plan_not_found_error), this::onErrorDialogClosed).showWithHandler(createHandler(), null);
                    return true;
                }
                if (PriceMemoFormatter.isSameCode(error.errorCd, "F_MCL6008") || PriceMemoFormatter.isSameCode(error.errorCd, "F_MCL6010") || PriceMemoFormatter.isSameCode(error.errorCd, "F_MCL6037") || PriceMemoFormatter.isSameCode(error.errorCd, "F_MUW6230") || PriceMemoFormatter.isSameCode(error.errorCd, "F_MUW6010") || PriceMemoFormatter.isSameCode(error.errorCd, "F_MUW7946")) {
                    // Full-width spaces are removed before br tags become newlines.
                    MessageDialog.newInstanceFromText(convertBrToNewline(error.message.replaceAll("　", ""))).showWithHandler(createHandler(), null);
                    return true;
                }
                // Any other F_ code that is neither a plan-unavailable nor a coupon code is
                // treated as a system error. cardInfoPending lets onOk retry card info from the
                // payment step. W_ codes pass through.
                if (PriceMemoFormatter.hasPrefix(error.errorCd, "F_") &&
                        !isPlanNotAvailableError(error.errorCd) &&
                        !isCouponError(error.errorCd)
                ) {
                    cardInfoPending = true;
                    SystemErrorDialogFragment.newInstance().showWithHandler(createHandler(), null);
                    return true;
                }
            }
        }

        // For member responses, a noshow_flg of 2 or more stops the flow; Integer.valueOf throws
        // on a null or non-numeric value.
        if (result instanceof MemberInfo) {
            // 無断キャンセル回数が2回以上の場合
            if (Integer.valueOf(((MemberInfo) result).noshow_flg) >= 2) {
                NetworkErrorDialogFragment.newInstance().showWithHandler(createHandler(), null);
                return true;
            }
        }

        return false;
    }

    /**
     * Returns true when it showed a dialog. Order ids from confirm and booking responses are saved
     * first, even when the response has errors. The checks then run in order: plan-unavailable
     * errors, double booking, and finally one combined message built from the plan warning and the
     * warning-type errors.
     */
    public boolean handleDialogErrors(AbstractAuth result, DialogInterface.OnClickListener listener, final boolean forWarning) {
        // 次回以降のリクエストでも必要なので保存
        if (result instanceof ReservationConfirm) {
            ReservationConfirm confirm = (ReservationConfirm) result;
            if (!TextUtils.isEmpty(confirm.orderId)) {
                reservation.orderId = confirm.orderId;
            }
            if (!TextUtils.isEmpty(confirm.orderRowno)) {
                reservation.orderRowno = confirm.orderRowno;
            }
        }

        // 次回以降のリクエストでも必要なので保存
        if (result instanceof ReservationComplete) {
            ReservationComplete reservationComplete = (ReservationComplete) result;
            if (!TextUtils.isEmpty(reservationComplete.orderId)) {
                reservation.orderId = reservationComplete.orderId;
            }
            if (!TextUtils.isEmpty(reservationComplete.orderRowno)) {
                reservation.orderRowno = reservationComplete.orderRowno;
            }
        }

        // The first plan-unavailable error shows a dialog keyed by its code, after restoring
        // coupon state for warnings only.
        if (result.error != null && !result.error.isEmpty()) {
            for (AbstractAuth.Error error : result.error) {
                if (isPlanNotAvailableError(error.errorCd)) {
                    restoreFragmentState(false, forWarning);
                    MessageDialogFragment.newInstance(error.errorCd, convertBrToNewline(error.message)).showWithHandler(createHandler(), null);
                    return true;
                }
            }
        }

        // Double booking asks for confirmation; onConfirmed receives the title id and repeats the
        // matching request.
        if (result instanceof ReservationCheck) {
            if (TextUtils.equals(((ReservationCheck) result).doubleBookingFlg, "1")) {
                ConfirmDialogFragment.newInstance(R.string.dialog_title_dual_reservation, reservation.simei1Kj, reservation.simei2Kj).showWithHandler(createHandler(), null);
                return true;
            }
        }

        if (result instanceof ReservationComplete) {
            if (TextUtils.equals(((ReservationComplete) result).doubleBookingFlg, "1")) {
                ConfirmDialogFragment.newInstance(R.string.dialog_title_dual_reservation_one_month, reservation.simei1Kj, reservation.simei2Kj).showWithHandler(createHandler(), null);
                return true;
            }
        }

        StringBuffer sb = new StringBuffer();

        if (result instanceof ReservationPlan) {
            ReservationPlan plan = (ReservationPlan) result;

            if (plan.plan != null && plan.plan.warning != null) {
                sb.append(convertBrToNewline(plan.plan.warning.warningMessage));
            }
        }

        final boolean isDisabledCouponErrors = hasCouponError(result);

        if (result.error != null && !result.error.isEmpty()) {
            for (AbstractAuth.Error error : result.error) {
                // W_ codes, coupon codes and the codes handleAuthErrors let through are joined one
                // per line; for example, W_A with message x and F_MCL7948 with message y give x, a
                // newline, then y.
                if (PriceMemoFormatter.hasPrefix(error.errorCd, "W_")
                        || isCouponError(error.errorCd)
                        || PriceMemoFormatter.isSameCode(error.errorCd, "F_MCL6191")
                        || PriceMemoFormatter.isSameCode(error.errorCd, "F_MCL6192")
                        || PriceMemoFormatter.isSameCode(error.errorCd, "F_MCL6005")
                        || PriceMemoFormatter.isSameCode(error.errorCd, "F_MCL6043")
                        || PriceMemoFormatter.isSameCode(error.errorCd, "F_MUW7964")
                        || PriceMemoFormatter.isSameCode(error.errorCd, "F_MUW8002")
                        ) {
                    if (sb.length() > 0) {
                        sb.append("\n");
                    }
                    sb.append(convertBrToNewline(error.message));
                }
            }
        }

        // Only when F_MCL7948 is present are coupons cleared and the listener attached. In that
        // case a non-null listener also makes the dialog non-cancelable, so it can only be closed
        // through its button; otherwise the dialog has no action.
        if (sb.length() > 0) {
            restoreFragmentState(isDisabledCouponErrors, forWarning);
            String message = sb.toString();
            MessageDialog dialog = MessageDialog.newInstanceWithTitle(null, message, isDisabledCouponErrors ? listener : null);
            if (isDisabledCouponErrors && listener != null) {
                dialog.setCancelable(false);
            }
            dialog.showWithHandler(createHandler(), null);
            return true;
        }

        return false;
    }

    @Override
    public void onBackPressed() {
        // On confirm, points are refreshed first and the pop happens in onPointUseResponse; other
        // steps pop immediately. A stack of one entry or none finishes the activity.
        if (!fragmentStack.isEmpty() && fragmentStack.size() > 1) {
            if (fragmentStack.get(fragmentStack.size() - 1) == FRAGMENT_INDEX_CONFIRM) {
                requestPointUse(false, false);
            } else {
                fragmentStack.remove(fragmentStack.size() - 1);
                backFlag = true;
                showFragment(fragmentStack.get(fragmentStack.size() - 1));
            }
        } else {
            finish();
        }
    }

    /**
     * Turns three encodings of a br tag into newlines, so a&lt;br&gt;b gives a, a newline, then b.
     * A null message throws.
     */
    public static String convertBrToNewline(String message) {
        return message.replaceAll("#lt;br#gt;", "\n").replaceAll("&lt;br&gt;", "\n").replaceAll("<br>", "\n");
    }

    /**
     * Any character other than 0 counts as set.
     */
    public static boolean isFlagSet(char c) {
        return !('0' == c);
    }

    // childOkFlg の各桁が子供区分ごとの受け入れ可否を表す
    public static boolean isChild1Allowed(@NonNull String childOkFlg) {
        // Digit n of childOkFlg enables child n, so the string needs at least five characters or
        // charAt throws; for example, 01000 allows only child2.
        return isFlagSet(childOkFlg.charAt(0));
    }

    public static boolean isChild2Allowed(@NonNull String childOkFlg) {
        return isFlagSet(childOkFlg.charAt(1));
    }

    public static boolean isChild3Allowed(@NonNull String childOkFlg) {
        return isFlagSet(childOkFlg.charAt(2));
    }

    public static boolean isChild4Allowed(@NonNull String childOkFlg) {
        return isFlagSet(childOkFlg.charAt(3));
    }

    public static boolean isChild5Allowed(@NonNull String childOkFlg) {
        return isFlagSet(childOkFlg.charAt(4));
    }

    /**
     * Codes for a plan that cannot be booked. handleAuthErrors lets them through, and
     * handleDialogErrors shows them before anything else.
     */
    public static boolean isPlanNotAvailableError(String errorCd) {
        return TextUtils.equals(errorCd, "F_MCL5521") || TextUtils.equals(errorCd, "F_MUW5500") || TextUtils.equals(errorCd, "F_MUW5501")
                || TextUtils.equals(errorCd, "F_MUW5502") || TextUtils.equals(errorCd, "F_MUW5503")
                || TextUtils.equals(errorCd, "F_MUW5504") || TextUtils.equals(errorCd, "F_MCL5522")
                || TextUtils.equals(errorCd, "F_MAS3105") || TextUtils.equals(errorCd, "F_MCL5523");
    }

    /**
     * Codes answered with the timeout dialog in handleAuthErrors, checked before every other
     * error.
     */
    public static boolean isAuthRequiredError(String errorCd) {
        return TextUtils.equals("F_MUW5177", errorCd) || TextUtils.equals("F_MUW5178", errorCd) || TextUtils.equals("F_MUW5183", errorCd)
                || TextUtils.equals("F_MUW5179", errorCd) || TextUtils.equals("F_MJI5201", errorCd)
                || TextUtils.equals("F_MJI5123", errorCd) || TextUtils.equals("F_MJI5124", errorCd)
                || TextUtils.equals("F_MJI5126", errorCd) || TextUtils.equals("F_MJI5125", errorCd);
    }

    /**
     * Coupon codes. handleAuthErrors does not treat them as system errors, and handleDialogErrors
     * adds their messages to the warning dialog.
     */
    public static boolean isCouponError(String errorCd) {
        return TextUtils.equals(errorCd, "F_MCL6040") || TextUtils.equals(errorCd, "F_MCL6043") || TextUtils.equals(errorCd, "F_MCL6005")
                || TextUtils.equals(errorCd, "F_MCL6024") || TextUtils.equals(errorCd, "F_MCL7949")
                || TextUtils.equals(errorCd, "F_MCL7950") || TextUtils.equals(errorCd, "F_MCL7948")
                || TextUtils.equals(errorCd, "F_MUW7951") || TextUtils.equals(errorCd, "F_MUW7954");
    }

    /**
     * Sends minorFlg only for ages 0, the code that AGE_RANGE_CODES gives to the 10-17 and 18-19
     * ranges.
     */
    public final void putMinorFlag(Map<String, Object> params) {
        if (TextUtils.equals(reservation.ages, "0")) {
            params.put("minorFlg", String.valueOf(reservation.minorFlg));
        }
    }

    @NonNull
    @Override
    public DialogFragmentStateHandler createHandler() {
        return dialogStateHandler;
    }

    /**
     * When offline, returns false and shows the offline dialog; callers then skip their request
     * without opening the progress dialog.
     */
    public final boolean checkNetwork(boolean show) {
        if (!NetworkUtils.isNetworkAvailable(appContext)) {
            FinishableDialog dialog = FinishableDialog.newInstanceWithFinish(show);
            dialog.showWithHandler(createHandler(), null);
            return false;
        }
        return true;
    }

    @AbTestAnnotation(targetVersion = "YADO_0036")
    public final boolean isOnCompleteFragment() {
        if (fragmentStack.isEmpty()) {
            return false;
        }

        return fragmentStack.get(fragmentStack.size() - 1) == FRAGMENT_INDEX_COMPLETE;
    }

    /**
     * Tracks the current page on every call except the first; see skipInitialTrack.
     */
    public final void trackPageView2() {
        if (skipInitialTrack) {
            skipInitialTrack = false;
            return;
        }
        AdobeAnalyticsBaseInfo pageState = getPageState();
        if (pageState == null) return;
        trackScreen(pageState);
    }

    /**
     * Maps currentPage to an analytics state; null means nothing is tracked.
     */
    public final AdobeAnalyticsBaseInfo getPageState() {
        if (Page.RESERVE_INPUT.equals(currentPage)) {
            return State.RESERVATION_INFO_INPUT;
        } else if (Page.RESERVE_PAYMENT.equals(currentPage)) {
            return State.RESERVATION_PAYMENT_INPUT;
        } else if (Page.RESERVE_CONFIRM.equals(currentPage)) {
            return State.RESERVATION_CONFIRMATION;
        } else if (Page.RESERVE_COMPLETE.equals(currentPage)) {
            return State.RESERVATION_COMPLETION;
        }

        return null;
    }

    /**
     * On the input page, group YADO_0036 gets its page view later from trackBrowseCount, and a
     * vacancy count from 1 to 9 in the intent adds an action. Confirm uses the rate view with the
     * confirm data; payment and complete use the plain page view.
     */
    public final void trackScreen(AdobeAnalyticsBaseInfo pageState) {
        if (Page.RESERVE_INPUT.equals(currentPage)) {
            // YADO_0036 の対象外の場合のみここでトラッキングする
            if (!AbTestRepository.isYado0036(abTestGroup36)) {
                analyticsUtils.trackMajorPageView(pageState, reservationPlan);
            }

            //予約入力フラグメント　ABテスト表示時のトラッキング
            if (!TextUtils.isEmpty(vacancyAbTestGroup)) {
                int count = getIntent().getIntExtra("key_vacancy_count", 0);
                if (AbTestRepository.isYado0021Any(vacancyAbTestGroup) && count > 0 && count <= 9) {
                    analyticsUtils.trackAction(Action.getReservationInputShowVacancyAction(count));
                }
            }
        } else if (Page.RESERVE_CONFIRM.equals(currentPage)) {
            analyticsUtils.trackStgpRateView(pageState, reservationPlan, reservationConfirm);
        } else {
            analyticsUtils.trackPageView(pageState);
        }
    }

    /**
     * Loads the stored condition, overwrites stay date, stay count and room count, and writes it
     * back with apply, which saves asynchronously. A stay day that fails to parse keeps the stored
     * date.
     */
    public final void saveLastSearchCondition() {
        SearchCondition c = new SearchCondition();

        SharedPreferences pref = getSharedPreferences("shared_name_for_last_plan", MODE_PRIVATE);
        c.loadPreferences(pref, 0);

        try {
            Date date = CommonUtils.parseDate(reservation.stayDay, getString(R.string.dateformat));
            c.stayDate = date;
        } catch (ParseException e) {
            LogUtils.logErrorWithThrowable(LOG_TAG, e.getMessage(), e);
        }

        c.stayCount = reservation.stayCount;
        c.roomCount = reservation.roomCount;

        SharedPreferences.Editor editor = pref.edit();
        c.savePreferences(editor);
        editor.apply();
    }
}
