/*
 * Renders the final reservation confirmation screen from a server confirmation payload and sends
 * the user's choice back to the host activity. The host calls setReservationData, which stores the
 * reservation, plan, point, confirmation and member objects in fields, copies the cap's name,
 * address, phone, reply and request text into the reservation, binds the layout, and then notifies
 * the data-changed listener. Binding fills room occupancy, a per-stay price table, totals,
 * coupons, points, payment method, contact and mail-subscription sections. It hides each section
 * or divider whose data is empty, so the visible rounded cards chain correctly. Confirm, edit and
 * agree taps go to the ReservationConfirmListener cast in onAttach, and link taps open view
 * intents or about dialogs. The couponCleared flag, shared by clearCoupons,
 * copyCapInfoToReservation and setButtonsEnabled, decides whether confirm and edit can be clicked.
 */
package net.brisavik.android.ui.fragment.reservation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.button.MaterialButton;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import app.search.AboutDialogs;
import app.search.CommonUtils;
import util.DisplayUtils;
import app.search.HtmlLinkSpan;
import app.search.LogUtils;
import app.search.PointTypeUtils;
import app.search.AppSettings;
import app.search.UrlResolver;

import app.net.NetworkUtils;
import app.net.StringUtils;

import app.database.PrefectureLookup;

import jp.co.velravik.rs1.androidlib.jws.JwsSettings;

import net.brisavik.android.R;
import net.brisavik.android.activity.ReservationActivity;
import net.brisavik.android.auth.json.model.MemberInfo;
import net.brisavik.android.auth.json.model.PointInfo;
import net.brisavik.android.auth.json.model.ReservationConfirmCoupon;
import net.brisavik.android.auth.json.model.reservation.PersonsPerRoom;
import net.brisavik.android.auth.json.model.reservation.PricePerDay;
import net.brisavik.android.auth.json.model.reservation.PricePerRoom;
import net.brisavik.android.auth.json.model.reservation.ReservationConfirm;
import net.brisavik.android.auth.json.model.reservation.ReservationPlan;
import net.brisavik.android.model.Reservation;
import net.brisavik.android.ui.AboutPointButton;
import net.brisavik.android.ui.AboutScoreButton;
import net.brisavik.android.ui.DisplayLabelsView;
import net.brisavik.android.ui.PicassoImageView;
import net.brisavik.android.ui.PointToBeAddedView;
import net.brisavik.android.ui.ReservationCancelView;
import net.brisavik.android.ui.ReservationDepositView;
import net.brisavik.android.ui.ReservationTopicPathView;
import net.brisavik.android.ui.labelview.StageLabelView;
import net.brisavik.android.util.ActivityHelper;

/**
 * Retained fragment whose fields hold the data last passed to setReservationData. The host
 * activity must implement both ReservationConfirmListener and
 * ReservationInputFragment.ReservationDataChangedListener, or attachment fails in onAttach.
 */
public final class ReservationConfirmFragment extends Fragment {
    private static final String LOG_TAG = "ReservationConfirmFragment";
    /**
     * Host activity cast in onAttach. It receives the edit request from both the confirm and the
     * edit buttons, and the agree callback.
     */
    public ReservationConfirmListener listener;
    /**
     * Also the host activity. It is notified with the updated reservation at the end of every
     * setReservationData call, after the cap fields were copied in.
     */
    public ReservationInputFragment.ReservationDataChangedListener dataChangedListener;
    /**
     * These five are set together by setReservationData. bindConfirmView and bindPlanSection
     * dereference confirm, reservationPlan.plan, reservation and memberInfo on most paths, so all
     * must be non-null before any bind runs.
     */
    public Reservation reservation;
    public ReservationPlan reservationPlan;
    public PointInfo pointInfo;
    public ReservationConfirm confirm;
    public MemberInfo memberInfo;
    /**
     * Button references are reassigned on each bindConfirmView. setButtonsEnabled dereferences all
     * three, so it can only run after the first bind has found them.
     */
    public MaterialButton confirmButton;
    public MaterialButton editButton;
    public MaterialButton agreeButton;
    /**
     * Expandable section views captured during bindConfirmView and read later by toggleCapDetails
     * and toggleOtherDetails when their click areas are tapped.
     */
    public View capDetailsContainer;
    public TextView capDetailsToggle;
    public View otherDetailsContainer;
    public TextView otherDetailsToggle;
    /**
     * Resolves a prefecture code to its name for the mail-magazine area row. It is created from
     * the application context in onAttach.
     */
    public PrefectureLookup dataCache;
    /**
     * Screen density read in onAttach, used to turn dp sizes into pixel sizes for the
     * AbsoluteSizeSpan values built during binding.
     */
    public float density;
    /**
     * Matches CRLF pairs in server text so that copyCapInfoToReservation can replace them with the
     * platform separator.
     */
    public static final Pattern CRLF_PATTERN = Pattern.compile("\r\n");
    /**
     * Platform line separator, which is "\n" on Android.
     */
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");
    /**
     * Both formats are built from string resources in onAttach. roomPriceFormat formats per-person
     * and per-room unit prices and stay totals; priceFormat formats totals, the service charge,
     * coupon discounts and points.
     */
    public DecimalFormat roomPriceFormat;
    public DecimalFormat priceFormat;
    /**
     * Set by clearCoupons and reset by copyCapInfoToReservation. While it is true,
     * setButtonsEnabled keeps confirm and edit disabled whatever its argument.
     */
    public boolean couponCleared = false;

    /**
     * Implemented by the host activity. The confirm and edit buttons both call onEditRequested.
     * The agree button calls onAgreeConfirmed, which this fragment always passes null.
     */
    public interface ReservationConfirmListener {

        void onEditRequested();

        void onAgreeConfirmed(String agreement);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Each listener is cast separately so the thrown message names the interface the host
        // lacks. The original exception is logged with its stack before the new ClassCastException
        // aborts attachment.
        try {
            listener = (ReservationConfirmListener) context;
        } catch (ClassCastException e) {
            LogUtils.logErrorWithThrowable(LOG_TAG, e.getMessage(), e);
            throw new ClassCastException(context.toString() + " must implement ReservationConfirmListener");
        }
        try {
            dataChangedListener = (ReservationInputFragment.ReservationDataChangedListener) context;
        } catch (ClassCastException e) {
            LogUtils.logErrorWithThrowable(LOG_TAG, e.getMessage(), e);
            throw new ClassCastException(context.toString() + " must implement ReservationDataChangedListener");
        }

        // Per-attach helpers. The prefecture lookup uses the application context, and the density
        // and both price formats are read once here and reused by every later bind.
        dataCache = new PrefectureLookup(context.getApplicationContext());
        density = context.getApplicationContext().getResources().getDisplayMetrics().density;
        roomPriceFormat = new DecimalFormat(getString(R.string.price_format));
        priceFormat = new DecimalFormat(getString(R.string.price_single_digit_format));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the data fields across configuration changes. The layout is
        // still reinflated by onCreateView, which binds nothing by itself.
        setRetainInstance(true);
    }

    /**
     * Only inflates the layout. All content is filled later by bindConfirmView, which does nothing
     * until getView returns this layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reservation_confirm, container, false);
    }

    /**
     * The returned label becomes the cap_age text in bindConfirmView. A null result leaves that
     * view with empty text.
     */
    public final String getCapAgeLabel() {
        String capAgeType = null;
        // A cap age of "0" does not use the shared label table. The minor flag alone picks between
        // the two fixed age labels. Otherwise the label is the first key in AGE_RANGE_CODES whose
        // value equals reservation.ages, or null when none matches.
        if (TextUtils.equals(confirm.cap.ages, "0")) {
            if (TextUtils.equals(confirm.cap.minorFlg, "1")) {
                capAgeType = "10-17歳";
            } else {
                capAgeType = "18-19歳";
            }
        } else {
            capAgeType = ReservationActivity.AGE_RANGE_CODES.entrySet().stream()
                    .filter(entry -> isAgeEntry(entry))
                    .findFirst()
                    .map(entry -> entry.getKey())
                    .orElse(null);
        }
        return capAgeType;
    }

    /**
     * Receives raw entries from AGE_RANGE_CODES. Because equals is called on reservation.ages,
     * that field must be non-null whenever the map is searched.
     */
    private boolean isAgeEntry(Map.Entry entry) {
        return reservation.ages.equals(entry.getValue());
    }

    /**
     * Entry point for the host, and the order of steps matters. copyCapInfoToReservation writes
     * the cap fields into the reservation and resets couponCleared. Only then does bindConfirmView
     * re-enable the buttons. The listener is told last, so it receives the reservation with those
     * fields already filled. If the view or activity is missing, binding returns at once, but the
     * copy and the notification still happen.
     */
    public void setReservationData(Reservation reservation,
                                   ReservationPlan reservationPlan, PointInfo pointInfo,
                                   ReservationConfirm confirm, MemberInfo memberInfo) {
        this.reservation = reservation;
        this.reservationPlan = reservationPlan;
        this.pointInfo = pointInfo;
        this.confirm = confirm;
        this.memberInfo = memberInfo;

        copyCapInfoToReservation();
        bindConfirmView();

        dataChangedListener.onReservationUpdated(this.reservation);
    }

    /**
     * Shows the layout only when refuseType is exactly "0" and at least one text is non-empty, and
     * each empty text hides its own TextView. For example, refuseType "0", title "A", text "" and
     * subText null show the layout with only the title. A refuseType of "1" or null hides the
     * layout whatever the texts.
     */
    public final void bindInfoLayout(ConstraintLayout layout, String refuseType, String title, String text, String subText) {
        if ("0".equals(refuseType) && !areAllEmpty(title, text, subText)) {
            TextView titleTextView = layout.findViewById(R.id.info_title);
            TextView contentTextView = layout.findViewById(R.id.info_contents);
            TextView subContentTextView = layout.findViewById(R.id.info_strongly_remarks);
            setTextOrHide(titleTextView, title);
            setTextOrHide(contentTextView, text);
            setTextOrHide(subContentTextView, subText);
            layout.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so null texts also count as empty.
     */
    public final boolean areAllEmpty(String title, String text, String subText) {
        return TextUtils.isEmpty(title) && TextUtils.isEmpty(text) && TextUtils.isEmpty(subText);
    }

    /**
     * Visibility is set in both branches. A view hidden by an earlier bind is therefore shown
     * again once text arrives.
     */
    public final void setTextOrHide(TextView textView, String text) {
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Marks coupons as removed and clears the coupon data on the reservation. The buttons do not
     * change here: confirm and edit are held disabled from the next setButtonsEnabled call until
     * copyCapInfoToReservation resets the flag.
     */
    public void clearCoupons() {
        couponCleared = true;
        reservation.clearCouponInfo();
    }

    /**
     * The agree button follows enabled alone, while confirm and edit also need couponCleared to be
     * false. Example: couponCleared true and enabled true disable confirm and edit but enable
     * agree.
     */
    public void setButtonsEnabled(boolean enabled) {
        confirmButton.setEnabled(!couponCleared && enabled);
        editButton.setEnabled(!couponCleared && enabled);
        agreeButton.setEnabled(enabled);
    }

    /**
     * The cap names in kanji and kana, address1 and tel are overwritten with the server's values
     * every time, whatever those values are.
     */
    public final void copyCapInfoToReservation() {
        reservation.capName1Kj = confirm.cap.capName1Kj;
        reservation.capName2Kj = confirm.cap.capName2Kj;
        reservation.capName1Kn = confirm.cap.capName1Kn;
        reservation.capName2Kn = confirm.cap.capName2Kn;
        reservation.address1 = confirm.cap.address;
        reservation.tel = confirm.cap.tel;

        // Reply and request text are copied only when non-empty, so an empty server value keeps
        // what the reservation already holds. The reply is stored in reservation.repay. CRLF pairs
        // become the platform separator, so "a\r\nb" becomes "a\nb" on Android.
        if (!TextUtils.isEmpty(confirm.reply)) {
            reservation.repay = CRLF_PATTERN
                    .matcher(confirm.reply).replaceAll(LINE_SEPARATOR);
        }
        if (!TextUtils.isEmpty(confirm.yadRequest)) {
            reservation.yadRequest = CRLF_PATTERN
                    .matcher(confirm.yadRequest).replaceAll(LINE_SEPARATOR);
        }

        // Each new data set clears the coupon-removed state. This lets the setButtonsEnabled(true)
        // call in the following bind enable confirm and edit again.
        couponCleared = false;
    }

    /**
     * Fills every section of the layout from the fields. It does nothing until the fragment has
     * both a view and an activity. The room list and the price table are emptied first, so a
     * repeated bind replaces their rows instead of stacking new ones.
     */
    public final void bindConfirmView() {
        View view = getView();
        final FragmentActivity activity = getActivity();
        if (view == null || activity == null) {
            return;
        }
        // The application context is used for colors, the settings reads and the small-screen
        // check. The activity itself is kept for link handlers.
        final Context context = activity.getApplicationContext();

        ScrollView scrollView;
        // The root may be the ScrollView itself or may contain one. Either way it is scrolled to
        // the top, so a rebind starts at the first section.
        if (view instanceof ScrollView) {
            scrollView = (ScrollView) view;
        } else {
            scrollView = view.findViewById(R.id.scrollview);
        }

        if (scrollView != null) {
            scrollView.scrollTo(0, 0);
        }

        //予約フロートピック
        ReservationTopicPathView topicPathView = view.findViewById(R.id.reservation_topic_path_header);
        ReservationTopicPathView footerTopicPathView = view.findViewById(R.id.reservation_topic_path_footer);
        // The header and footer progress indicators both show step 2 on this screen.
        topicPathView.setStep(2);
        footerTopicPathView.setStep(2);

        //PLAN
        bindPlanSection(view);

        //チェックイン・アウトタイム
        ((TextView) view.findViewById(R.id.checkin_time)).setText(
                CommonUtils.stripLeadingZeros(confirm.checkinTime));
        // The checkout view is only ever made visible here. An empty checkoutTime leaves its
        // visibility as the layout or an earlier bind set it.
        if (!TextUtils.isEmpty(confirm.checkoutTime)) {
            TextView checkOutTimeText = view.findViewById(R.id.checkout_time);
            checkOutTimeText.setText(getString(R.string.checkout_time_range_format,
                    CommonUtils.stripLeadingZeros(confirm.checkoutTime)));
            checkOutTimeText.setVisibility(View.VISIBLE);
        }

        //遅れ報告
        ((TextView) view.findViewById(R.id.checkin_delay_report)).setText(confirm.checkInDelayReportMsg);

        LinearLayout roomInfoContainer = view.findViewById(R.id.current_room_info_container);
        // Cleared before the loop so that a rebind replaces the room rows instead of adding to
        // them.
        roomInfoContainer.removeAllViews();
        int totalNumberOfGuests = 0;
        LinearLayout roomView;
        // Adds one inc_room_info row for each entry in rsvInfo, titled with roomSeq followed by
        // the room string. A child column shows a count only for a category that the plan's
        // childOkFlg allows; otherwise it shows the not-selected string.
        for (PersonsPerRoom roomInfo : confirm.rsvInfo) {
            roomView = (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.inc_room_info, null);
            ((TextView) roomView.findViewById(android.R.id.title)).setText(
                    roomInfo.roomSeq + getString(R.string.room));

            ((TextView) roomView.findViewById(R.id.man_num)).setText(
                    getString(R.string.person_number, Integer.valueOf(roomInfo.manCnt)));

            ((TextView) roomView.findViewById(R.id.woman_num)).setText(
                    getString(R.string.person_number, Integer.valueOf(roomInfo.womanCnt)));

            // Counts that fail StringUtils.isNumeric add 0 to the total. Example: manCnt "2",
            // womanCnt "1" and an allowed child1Num "1" add 4. A category the plan does not allow
            // adds nothing, even when its count is non-zero.
            totalNumberOfGuests += (StringUtils.isNumeric(
                    roomInfo.manCnt) ? Integer.valueOf(roomInfo.manCnt) : 0) + (
                    StringUtils.isNumeric(roomInfo.womanCnt) ?
                            Integer.valueOf(roomInfo.womanCnt) :
                            0);

            // childOkFlg decides for each of the five child categories whether its count is shown
            // and added to the total. The same checks also gate the child price rows further down.
            if (ReservationActivity.isChild1Allowed(reservationPlan.plan.childOkFlg)) {
                ((TextView) roomView.findViewById(R.id.chd_1_num)).setText(String.format(
                        getString(R.string.person_number), Integer.valueOf(roomInfo.child1Num)));
                totalNumberOfGuests += (StringUtils.isNumeric(
                        roomInfo.child1Num)) ? Integer.valueOf(roomInfo.child1Num) : 0;
            } else {
                ((TextView) roomView.findViewById(R.id.chd_1_num)).setText(
                        getString(R.string.number_not_selected));
            }
            if (ReservationActivity.isChild2Allowed(reservationPlan.plan.childOkFlg)) {
                ((TextView) roomView.findViewById(R.id.chd_2_num)).setText(String.format(
                        getString(R.string.person_number), Integer.valueOf(roomInfo.child2Num)));
                totalNumberOfGuests += (StringUtils.isNumeric(
                        roomInfo.child2Num)) ? Integer.valueOf(roomInfo.child2Num) : 0;
            } else {
                ((TextView) roomView.findViewById(R.id.chd_2_num)).setText(
                        getString(R.string.number_not_selected));
            }
            if (ReservationActivity.isChild3Allowed(reservationPlan.plan.childOkFlg)) {
                ((TextView) roomView.findViewById(R.id.chd_3_num)).setText(String.format(
                        getString(R.string.person_number), Integer.valueOf(roomInfo.child3Num)));
                totalNumberOfGuests += (StringUtils.isNumeric(
                        roomInfo.child3Num)) ? Integer.valueOf(roomInfo.child3Num) : 0;
            } else {
                ((TextView) roomView.findViewById(R.id.chd_3_num)).setText(
                        getString(R.string.number_not_selected));
            }

            if (ReservationActivity.isChild4Allowed(reservationPlan.plan.childOkFlg)) {
                ((TextView) roomView.findViewById(R.id.chd_4_num)).setText(String.format(
                        getString(R.string.person_number), Integer.valueOf(roomInfo.child4Num)));
                totalNumberOfGuests += (StringUtils.isNumeric(
                        roomInfo.child4Num)) ? Integer.valueOf(roomInfo.child4Num) : 0;
            } else {
                ((TextView) roomView.findViewById(R.id.chd_4_num)).setText(
                        getString(R.string.number_not_selected));
            }
            if (ReservationActivity.isChild5Allowed(reservationPlan.plan.childOkFlg)) {
                ((TextView) roomView.findViewById(R.id.chd_otd_num)).setText(String.format(
                        getString(R.string.person_number), Integer.valueOf(roomInfo.child5Num)));
                totalNumberOfGuests += (StringUtils.isNumeric(
                        roomInfo.child5Num)) ? Integer.valueOf(roomInfo.child5Num) : 0;
            } else {
                ((TextView) roomView.findViewById(R.id.chd_otd_num)).setText(
                        getString(R.string.number_not_selected));
            }

            roomInfoContainer.addView(roomView);
        }
        //ゲスト情報
        ((TextView) view.findViewById(R.id.number)).setText(
                getString(R.string.number_of_guests_format, String.valueOf(totalNumberOfGuests),
                        confirm.roomCnt));

        //キャップ
        ((TextView) view.findViewById(R.id.rsv_cap)).setText(
                getString(R.string.format_cap_name, confirm.cap.capName1Kj, confirm.cap.capName2Kj));
        //会員情報
        String memberName = confirm.memberName;
        // Name and e-mail share one text view on two lines, with the e-mail in parentheses.
        String memberEmail = confirm.memberEMail;
        ((TextView) view.findViewById(R.id.rsv_user_info)).setText(
                memberName + "\n" + "(" + memberEmail + ")");

        //ステージ
        StageLabelView stageLabel = view.findViewById(R.id.rsv_stage);

        ViewGroup stageLayout = view.findViewById(R.id.stage_layout);
        // The stage row is visible only when a stage name exists and StageLabelView.setStage
        // accepts it by returning true. Otherwise the whole stage row is hidden.
        if (!TextUtils.isEmpty(confirm.memberStageName)
                && stageLabel.setStage(confirm.memberStageName)) {
            stageLayout.setVisibility(View.VISIBLE);
        } else {
            stageLayout.setVisibility(View.GONE);
        }

        //変更・キャンセル
        StringBuilder builder = new StringBuilder();
        // Without a cancel deadline, only the change deadline is shown as it arrives. With one,
        // both appear on labelled lines, the change deadline first and the cancel deadline second.
        if (TextUtils.isEmpty(confirm.rsvCancelEndDay)) {
            builder.append(confirm.rsvChangeEndDay);
        } else {
            builder.append("変更　　　：");
            builder.append(confirm.rsvChangeEndDay);
            builder.append("\n");
            builder.append("キャンセル：");
            builder.append(confirm.rsvCancelEndDay);
        }
        ((TextView) view.findViewById(R.id.rsv_change_cancel)).setText(builder);

        //ポイント付与
        PointToBeAddedView pointToBeAddedView = view.findViewById(R.id.pointAdded);
        // Passes every point component of the confirmation, plus the main point type derived from
        // pointInfo. How they are laid out is decided by PointToBeAddedView.
        pointToBeAddedView.showPoints(R.layout.inc_point_to_be_added,
                PointToBeAddedView.ReservationScreen.RESERVATION_CONFIRM,
                confirm.totalGetPoint, confirm.commonGetPoint, confirm.commonCmpGetPoint,
                confirm.restCommonGetPoint, confirm.limitedGetPoint, confirm.stgpGetPoint,
                PointTypeUtils.getMainPointType(pointInfo));

        //ポイントについて
        AboutPointButton aboutPointButton = view.findViewById(R.id.aboutPoint);
        // The button gets the page URL from the confirmation and calls back with it, which opens
        // the point dialog through openPointInfoPage.
        aboutPointButton.bindListener(confirm.pointInfoPageUrl, url -> openPointInfoPage(url));

        ViewGroup totalScoreRoot = view.findViewById(R.id.total_score_root);
        // The score block appears only when the confirmation carries a score. The number is
        // grouped for the default locale, so 12345 shows as "12,345" in a locale that groups with
        // commas.
        if (confirm.totalGetScore != null) {
            totalScoreRoot.setVisibility(View.VISIBLE);

            TextView totalScore = view.findViewById(R.id.total_get_score);
            String score = NumberFormat.getNumberInstance().format(confirm.totalGetScore);
            totalScore.setText(getString(R.string.score_count_reservation_confirm, score));

            AboutScoreButton aboutScoreButton = view.findViewById(R.id.about_score);
            aboutScoreButton.bindListener(confirm.scoreInfoPageUrl,
                    url -> openScoreInfoPage(url));
        } else {
            totalScoreRoot.setVisibility(View.GONE);
        }

        //サービス料
        TextView servicePriceTextView = view.findViewById(R.id.service_price_text);
        TextView servicePriceTextView2 = view.findViewById(R.id.service_price_text2);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(priceFormat.format(Long.valueOf(confirm.totalPrice)));
        spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat
                        .getColor(context, R.color.rsvconfirm_total_text_color)), 0,
                spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(
                new AbsoluteSizeSpan((int) (14 * density + 0.5F)), 0, spannableStringBuilder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        int start = spannableStringBuilder.length();
        spannableStringBuilder.append(getString(R.string.price_label));
        spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat
                        .getColor(context, R.color.rsvconfirm_total_text_color)), start,
                spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan((int) (12 * density + 0.5F)), start,
                spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        start = spannableStringBuilder.length();
        // The service charge is parsed from confirm.service and is 0 when that text is empty. Its
        // sign then decides the service, div3 and tax rows. Non-numeric text makes Integer.valueOf
        // throw NumberFormatException.
        int servicePrice =
                (!TextUtils.isEmpty(confirm.service)) ? Integer.valueOf(confirm.service) : 0;
        // With a service charge, the service line shows the rate and the amount. div3_layout
        // appears only if a coupon exists or the two point amounts sum above zero. Example:
        // service "500", no coupons, usePoint "0" and useCommonPoint "100" give a sum of 100, so
        // div3_layout is shown.
        if (servicePrice > 0) {
            spannableStringBuilder.append(getString(R.string.tax_dessertation));
            servicePriceTextView.setVisibility(View.VISIBLE);
            servicePriceTextView2.setText(getString(R.string.no_tax_dessertation));
            servicePriceTextView.setText(getString(R.string.reservation_service_rate,
                    confirm.serviceRate, priceFormat.format(servicePrice)));
            if (hasDiscountCoupons()
                    || Integer.valueOf(confirm.usePoint) + Integer.valueOf(confirm.useCommonPoint)
                    > 0) {
                view.findViewById(R.id.div3_layout).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.div3_layout).setVisibility(View.GONE);
            }
        } else {
            // Without a service charge, the service line and div3_layout are both hidden, and the
            // second service text shows the no-tax wording.
            spannableStringBuilder.append(getString(R.string.no_tax_dessertation));
            servicePriceTextView2.setText(getString(R.string.no_tax_dessertation));
            servicePriceTextView.setVisibility(View.GONE);
            view.findViewById(R.id.div3_layout).setVisibility(View.GONE);
        }
        spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat
                        .getColor(context, R.color.rsvconfirm_service_text_color)), start,
                spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan((int) (10 * density + 0.5F)), start,
                spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The coupon row follows hasDiscountCoupons, so a null or empty coupon list hides it.
        if (!hasDiscountCoupons()) {
            view.findViewById(R.id.coupon_layout).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.coupon_layout).setVisibility(View.VISIBLE);
        }

        TableLayout priceTableLayout = view.findViewById(R.id.price_table_layout);
        // The builder is reused from here on as a scratch buffer for each row's formula text, and
        // the table is emptied so that a rebind builds it anew.
        spannableStringBuilder.clear();
        priceTableLayout.removeAllViews();
        // Holds the unit-price text of the current per-person row, and is cleared for each
        // category.
        SpannableStringBuilder left = new SpannableStringBuilder();
        // When priceNinmaiFlg is "1", each room gets one row per guest category with that
        // category's unit price. Otherwise each room gets a single row with its total price and a
        // summary of who stays.
        boolean isRoomPrice = TextUtils.equals(confirm.priceNinmaiFlg, "1");//料金形式が部屋か人数がisRoomPrice
        // Each stay night becomes an inc_staysequence row holding its own nested table. That table
        // has a header row with staySeq followed by the night suffix, then the room rows, then the
        // night's total.
        for (PricePerDay rsvDetailInfo : confirm.rsvDetailInfo) {
            TableRow stayContainer = (TableRow) LayoutInflater.from(getContext())
                    .inflate(R.layout.inc_staysequence, null);
            TableLayout roomPriceContainer = stayContainer.findViewById(R.id.room_price_container);

            TableRow stayInfo = (TableRow) LayoutInflater.from(getContext())
                    .inflate(R.layout.inc_staysequence_info, null);
            ((TextView) stayInfo.findViewById(R.id.stay_seq)).setText(
                    rsvDetailInfo.staySeq + "泊目");
            roomPriceContainer.addView(stayInfo);

            // Rooms are matched by position: the j-th priced room takes its head counts from the
            // j-th entry of confirm.rsvInfo. rsvInfo must therefore have at least as many entries
            // as rsvDetailPerRoom, or get throws IndexOutOfBoundsException.
            for (int j = 0; j < rsvDetailInfo.rsvDetailPerRoom.size(); j++) {
                PricePerRoom roomDetailInfo = rsvDetailInfo.rsvDetailPerRoom.get(j);
                PersonsPerRoom roomInfo = confirm.rsvInfo.get(j);

                if (isRoomPrice) {
                    // k walks six categories: 0 is adults, and 1 to 5 are the child categories in
                    // order. A row is inflated on every pass, but it is added only when one branch
                    // matches.
                    for (int k = 0; k < 6; k++) {
                        TableRow personCountInfo = (TableRow) LayoutInflater.from(getContext())
                                .inflate(R.layout.inc_stay_perrom, null);
                        left.clear();
                        spannableStringBuilder.clear();
                        String roomSeq = "";
                        if (k == 0) {
                            // Rooms after the first get a divider above them. The adult row then
                            // carries the room label and the adult unit price, with the male and
                            // female counts added together. Example: roomSeq "2", manCnt "1" and
                            // womanCnt "1" add a divider and label the row "2部屋目: " with a count
                            // of 2.
                            if (Integer.parseInt(roomDetailInfo.roomSeq) > 1) {
                                roomPriceContainer.addView(
                                        (TableRow) LayoutInflater.from(getContext())
                                                .inflate(R.layout.inc_stay_divider, null));
                            }
                            roomSeq = roomDetailInfo.roomSeq + "部屋目: ";
                            left.append(roomPriceFormat.format(Long.valueOf(roomDetailInfo.adultPrice)));
                            spannableStringBuilder.append("(").append(getString(R.string.adult)).append(")")
                                    .append(getString(R.string.per_one_person))
                                    .append(getString(R.string.person_number, (
                                            Integer.valueOf(roomInfo.manCnt)
                                                    + Integer.valueOf(roomInfo.womanCnt))));
                        } else if (k == 1 && ReservationActivity.isChild1Allowed(
                                reservationPlan.plan.childOkFlg) && !TextUtils.equals(
                                roomInfo.child1Num, "0")) {
                            // A child row needs the category allowed by the plan and a count other
                            // than the literal "0". It puts the price mark before the unit price
                            // and has no room label, so roomSeq stays empty.
                            left.append(getString(R.string.price_mark_and_noindent))
                                    .append(roomPriceFormat.format(Long.valueOf(roomDetailInfo.child1Price)));
                            spannableStringBuilder.append("(").append(getString(R.string.child_1))
                                    .append(")")
                                    .append(getString(R.string.per_one_person))
                                    .append(getString(R.string.person_number,
                                            Integer.valueOf(roomInfo.child1Num)));
                        } else if (k == 2 && ReservationActivity.isChild2Allowed(
                                reservationPlan.plan.childOkFlg) && !TextUtils.equals(
                                roomInfo.child2Num, "0")) {
                            left.append(getString(R.string.price_mark_and_noindent))
                                    .append(roomPriceFormat.format(Long.valueOf(roomDetailInfo.child2Price)));
                            // Categories 2 to 5 all use the child_2 label and differ only in the
                            // age-range string appended after a colon.
                            spannableStringBuilder.append("(").append(getString(R.string.child_2))
                                    .append(":")
                                    .append(getString(R.string.child_age_2_4)).append(")")
                                    .append(getString(R.string.per_one_person))
                                    .append(getString(R.string.person_number,
                                            Integer.valueOf(roomInfo.child2Num)));
                        } else if (k == 3 && ReservationActivity.isChild3Allowed(
                                reservationPlan.plan.childOkFlg) && !TextUtils.equals(
                                roomInfo.child3Num, "0")) {
                            left.append(getString(R.string.price_mark_and_noindent))
                                    .append(roomPriceFormat.format(Long.valueOf(roomDetailInfo.child3Price)));
                            spannableStringBuilder.append("(").append(getString(R.string.child_2))
                                    .append(":")
                                    .append(getString(R.string.child_age_5_6)).append(")")
                                    .append(getString(R.string.per_one_person))
                                    .append(getString(R.string.person_number,
                                            Integer.valueOf(roomInfo.child3Num)));
                        } else if (k == 4 && ReservationActivity.isChild4Allowed(
                                reservationPlan.plan.childOkFlg) && !TextUtils.equals(
                                roomInfo.child4Num, "0")) {
                            left.append(getString(R.string.price_mark_and_noindent))
                                    .append(roomPriceFormat.format(Long.valueOf(roomDetailInfo.child4Price)));
                            spannableStringBuilder.append("(").append(getString(R.string.child_2))
                                    .append(":")
                                    .append(getString(R.string.child_age_7_12)).append(")")
                                    .append(getString(R.string.per_one_person))
                                    .append(getString(R.string.person_number,
                                            Integer.valueOf(roomInfo.child4Num)));
                        } else if (k == 5 && ReservationActivity.isChild5Allowed(
                                reservationPlan.plan.childOkFlg) && !TextUtils.equals(
                                roomInfo.child5Num, "0")) {
                            left.append(getString(R.string.price_mark_and_noindent))
                                    .append(roomPriceFormat.format(Long.valueOf(roomDetailInfo.child5Price)));
                            spannableStringBuilder.append("(").append(getString(R.string.child_2))
                                    .append(":")
                                    .append(getString(R.string.child_age_otd)).append(")")
                                    .append(getString(R.string.per_one_person))
                                    .append(getString(R.string.person_number,
                                            Integer.valueOf(roomInfo.child5Num)));
                        } else {
                            // A category that is not allowed or has a count of "0" skips here, and
                            // the row inflated for it is dropped without being added.
                            continue;
                        }
                        ((TextView) personCountInfo.findViewById(R.id.room_seq)).setText(roomSeq);
                        ((TextView) personCountInfo.findViewById(R.id.unit_price)).setText(
                                left.toString());
                        ((TextView) personCountInfo.findViewById(R.id.price_formula)).setText(
                                spannableStringBuilder.toString());
                        roomPriceContainer.addView(personCountInfo);
                    }
                } else {
                    // Builds one row per room. The unit_price column shows totalPricePerRoom, and
                    // the formula lists the adults, then each allowed non-zero child category,
                    // joined by "、" inside parentheses.
                    TableRow personCountInfo = (TableRow) LayoutInflater.from(getContext())
                            .inflate(R.layout.inc_stay_perrom, null);
                    spannableStringBuilder.clear();
                    String roomSeq;
                    // The same rule as in the per-person layout: every room after the first is
                    // preceded by a divider row.
                    if (Integer.parseInt(roomDetailInfo.roomSeq) > 1) {
                        roomPriceContainer.addView(
                                (TableRow) LayoutInflater.from(getContext())
                                        .inflate(R.layout.inc_stay_divider, null));
                    }
                    roomSeq = roomDetailInfo.roomSeq + "部屋目: ";
                    String unitPrice = roomPriceFormat.format(Long.valueOf(roomDetailInfo.totalPricePerRoom));
                    spannableStringBuilder.append("(");
                    spannableStringBuilder.append(getString(R.string.adult)).append(
                            getString(R.string.person_number, (
                                    Integer.valueOf(roomInfo.manCnt)
                                            + Integer.valueOf(roomInfo.womanCnt))));
                    // Example: two adults and one allowed child1 give the adult label with a count
                    // of 2, then "、" and the child_1 label with a count of 1, all inside
                    // parentheses.
                    if (ReservationActivity.isChild1Allowed(reservationPlan.plan.childOkFlg) && !TextUtils.equals(
                            roomInfo.child1Num, "0")) {
                        spannableStringBuilder.append("、").append(getString(R.string.child_1)).append(
                                getString(R.string.person_number, Integer.valueOf(roomInfo.child1Num)));
                    }
                    if (ReservationActivity.isChild2Allowed(reservationPlan.plan.childOkFlg) && !TextUtils.equals(
                            roomInfo.child2Num, "0")) {
                        spannableStringBuilder.append("、").append(getString(R.string.child_2))
                                .append(":").append(getString(R.string.child_age_2_4)).append(
                                getString(R.string.person_number, Integer.valueOf(roomInfo.child2Num)));
                    }
                    if (ReservationActivity.isChild3Allowed(reservationPlan.plan.childOkFlg) && !TextUtils.equals(
                            roomInfo.child3Num, "0")) {
                        spannableStringBuilder.append("、").append(getString(R.string.child_2))
                                .append(":").append(getString(R.string.child_age_5_6)).append(
                                getString(R.string.person_number, Integer.valueOf(roomInfo.child3Num)));
                    }
                    if (ReservationActivity.isChild4Allowed(reservationPlan.plan.childOkFlg) && !TextUtils.equals(
                            roomInfo.child4Num, "0")) {
                        spannableStringBuilder.append("、").append(getString(R.string.child_2))
                                .append(":").append(getString(R.string.child_age_7_12)).append(
                                getString(R.string.person_number, Integer.valueOf(roomInfo.child4Num)));
                    }
                    if (ReservationActivity.isChild5Allowed(reservationPlan.plan.childOkFlg) && !TextUtils.equals(
                            roomInfo.child5Num, "0")) {
                        spannableStringBuilder.append("、").append(getString(R.string.child_2))
                                .append(":").append(getString(R.string.child_age_otd)).append(
                                getString(R.string.person_number, Integer.valueOf(roomInfo.child5Num)));
                    }
                    spannableStringBuilder.append(")");
                    ((TextView) personCountInfo.findViewById(R.id.room_seq)).setText(roomSeq);
                    ((TextView) personCountInfo.findViewById(R.id.unit_price)).setText(unitPrice);
                    ((TextView) personCountInfo.findViewById(R.id.price_formula)).setText(
                            spannableStringBuilder.toString());
                    roomPriceContainer.addView(personCountInfo);
                }
            }
            // Each night's table ends with its totalPricePerStay, formatted by roomPriceFormat.
            TableRow totalPriceInfo = (TableRow) LayoutInflater.from(getContext())
                    .inflate(R.layout.inc_staysequence_totalprice_info, null);
            ((TextView) totalPriceInfo.findViewById(R.id.price_per_room)).setText(
                    roomPriceFormat.format(Long.valueOf(rsvDetailInfo.totalPricePerStay)));
            roomPriceContainer.addView(totalPriceInfo);

            // Nights are appended in the order of confirm.rsvDetailInfo.
            priceTableLayout.addView(stayContainer);
        }
        //區切り線
        TableRow priceTableLayoutDiv = (TableRow) LayoutInflater.from(getContext())
                .inflate(R.layout.inc_stay_divider, null);
        // A trailing divider ends the whole table, and its dash_divider child gets the dashed
        // drawable.
        priceTableLayoutDiv.findViewById(R.id.dash_divider)
                .setBackgroundResource(R.drawable.dash_divider);

        priceTableLayout.addView(priceTableLayoutDiv);
        spannableStringBuilder.clear();
        spannableStringBuilder.append(priceFormat.format(Long.valueOf(confirm.payReal)));
        spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat
                .getColor(context, R.color.rsvconfirm_price_text_color)), 0,
                spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(
                new AbsoluteSizeSpan((int) (20 * density + 0.5F)), 0, spannableStringBuilder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int len = spannableStringBuilder.length();
        spannableStringBuilder.append("円  ");
        spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat
                        .getColor(context, R.color.rsvconfirm_price_text_color)), len,
                spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan((int) (16 * density + 0.5F)), len,
                spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        len = spannableStringBuilder.length();
        spannableStringBuilder.append(getString(R.string.no_tax_dessertation));
        spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat
                        .getColor(context, R.color.rsvconfirm_service_text_color)), len,
                spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan((int) (12 * density + 0.5F)), len,
                spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) view.findViewById(R.id.total_price)).setText(
                priceFormat.format(Long.valueOf(confirm.totalPrice)));
        // The coupon total adds the absolute value of each discountPrice, so "-500" and "300" sum
        // to 800. A zero sum is shown as a plain price; a positive sum uses the count_price
        // format.
        if (!hasDiscountCoupons()) {
            view.findViewById(R.id.price_coupon_layout).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.price_coupon_layout).setVisibility(View.VISIBLE);
            long discountCouponPrice = 0L;
            for (ReservationConfirmCoupon info : confirm.discountCouponInfo) {
                discountCouponPrice += Math.abs(Long.parseLong(info.discountPrice));
            }
            ((TextView) view.findViewById(R.id.discount_coupon)).setText(
                    discountCouponPrice == 0L ?
                            priceFormat.format(discountCouponPrice) :
                            getString(R.string.count_price,
                                    priceFormat.format(discountCouponPrice)));
        }
        long usedPoint;
        // Both branches add usePoint and useCommonPoint, and the sum only picks the format. Zero
        // is shown plainly; any other sum goes through count_price. Example: "100" and "50" show
        // 150 through count_price.
        if ((Integer.valueOf(confirm.usePoint) + Integer.valueOf(confirm.useCommonPoint)) == 0) {
            usedPoint =
                    Long.valueOf(confirm.usePoint) + Integer.valueOf(confirm.useCommonPoint);
            ((TextView) view.findViewById(R.id.point_coupon)).setText(
                    priceFormat.format(usedPoint));
        } else {
            usedPoint =
                    Long.valueOf(confirm.usePoint) + Integer.valueOf(confirm.useCommonPoint);
            ((TextView) view.findViewById(R.id.point_coupon)).setText(
                    getString(R.string.count_price,
                            priceFormat.format(usedPoint)));
        }
        ((TextView) view.findViewById(R.id.pay_real)).setText(
                priceFormat.format(Long.valueOf(confirm.payReal)));
        // The tax row shows the service charge when it is positive. When there is none, tax_layout
        // is hidden instead.
        if (servicePrice > 0) {
            ((TextView) view.findViewById(R.id.tax_price)).setText(
                    getString(R.string.include_dessertation,
                            priceFormat.format(servicePrice)));
        } else {
            view.findViewById(R.id.tax_layout).setVisibility(View.GONE);
        }
        // A creditCardSettle of "1" shows the credit card block with the owner name. Any other
        // value hides that block and labels the payment as onsite.
        if (TextUtils.equals(confirm.creditCardSettle, "1")) {
            ((TextView) view.findViewById(R.id.price_meta_type)).setText(
                    getString(R.string.price_meta_type_credit_card));
            ((TextView) view.findViewById(R.id.user_info)).setText(
                    confirm.creditCardInfo.creditCardOwner);

            view.findViewById(R.id.layout_creditcard).setVisibility(View.VISIBLE);
            // A creditCardSaveFlg of "2" hides the registration line. A value of "1" says the card
            // will be registered, and any other value says it will not.
            if (!TextUtils.equals(confirm.creditCardInfo.creditCardSaveFlg, "2")) {
                view.findViewById(R.id.register_card).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.register_card)).setText(TextUtils.equals(
                        confirm.creditCardInfo.creditCardSaveFlg, "1") ?
                        "このカード情報を登録する" :
                        "このカード情報を登録しない");
            } else {
                view.findViewById(R.id.register_card).setVisibility(View.GONE);
            }
        } else {
            view.findViewById(R.id.layout_creditcard).setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.price_meta_type)).setText(
                    getString(R.string.price_meta_type_onsite));
        }
        //キャップ住所
        ((TextView) view.findViewById(R.id.cap_name_kj)).setText(
                getString(R.string.format_cap_name, confirm.cap.capName1Kj, confirm.cap.capName2Kj));
        ((TextView) view.findViewById(R.id.cap_name_kn)).setText(
                getString(R.string.format_cap_name, confirm.cap.capName1Kn, confirm.cap.capName2Kn));
        // The first line holds 〒, zip1, a hyphen and zip2. The second line holds prefectures
        // followed by address.
        StringBuilder capAddress = new StringBuilder();
        capAddress.append("〒").append(confirm.cap.zip1).append("-").append(confirm.cap.zip2)
                .append("\n")
                .append(confirm.cap.prefectures).append(confirm.cap.address);

        ((TextView) view.findViewById(R.id.cap_address)).setText(capAddress);
        ((TextView) view.findViewById(R.id.cap_tel)).setText(confirm.cap.tel);
        ((TextView) view.findViewById(R.id.cap_age)).setText(getCapAgeLabel());

        // These views are kept in fields because the toggle handlers read them on later taps. The
        // tap target is the surrounding area view, not the label itself.
        capDetailsContainer = view.findViewById(R.id.cap_more_cap_info);
        capDetailsToggle = view.findViewById(R.id.cap_more_cap_info_btn);
        view.findViewById(R.id.cap_more_cap_info_area)
                .setOnClickListener(v -> toggleCapDetails(v));

        otherDetailsContainer = view.findViewById(R.id.others_container);
        otherDetailsToggle = view.findViewById(R.id.others_btn);
        // On small screens the toggle label shrinks to 12dip.
        if (DisplayUtils.isSmallScreen(context)) {
            otherDetailsToggle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        }
        view.findViewById(R.id.others_btn_area)
                .setOnClickListener(v -> toggleOtherDetails(v));

        //問い合わせ
        View inquiryLayout = view.findViewById(R.id.inquiry_layout);
        TextView label2 = view.findViewById(R.id.inquiry_reply_label);
        // The inquiry block is hidden only when there is no question and the plan does not require
        // an answer, meaning ansNcssryFlg is not "1". Otherwise the question and the reply appear,
        // with the no_contents string standing for an empty reply.
        if (TextUtils.isEmpty(confirm.questContents) && !TextUtils.equals(
                reservationPlan.plan.ansNcssryFlg, "1")) {
            inquiryLayout.setVisibility(View.GONE);
        } else {
            ((TextView) view.findViewById(R.id.inquiry)).setText(
                    confirm.questContents);
            label2.setText(TextUtils.isEmpty(confirm.reply) ?
                    getString(R.string.no_contents) :
                    confirm.reply);
            inquiryLayout.setVisibility(View.VISIBLE);
        }
        //リクエスト
        View requestLayout = view.findViewById(R.id.request_layout);
        TextView label4 = view.findViewById(R.id.request_reply_label);
        // The request block is hidden when the plan does not take requests and none was entered.
        // When it is shown, an empty request reads as no_contents.
        if (!TextUtils.equals(reservationPlan.plan.yadRequestFlg, "1") && TextUtils.isEmpty(
                confirm.yadRequest)) {
            requestLayout.setVisibility(View.GONE);
        } else {
            label4.setText(TextUtils.isEmpty(confirm.yadRequest) ?
                    getString(R.string.no_contents) :
                    confirm.yadRequest);
            requestLayout.setVisibility(View.VISIBLE);
        }
        //パンフレット送付
        View pamphlet = view.findViewById(R.id.send);
        // Any non-empty pamphKakuninFlg shows the pamphlet row. A reservation.pamphFlg of "1"
        // selects the send text; anything else selects the do-not-send text.
        if (!TextUtils.isEmpty(reservationPlan.plan.pamphKakuninFlg)) {
            ((TextView) view.findViewById(R.id.send_pamphlet)).setText(
                    TextUtils.equals(reservation.pamphFlg, "1") ?
                            getString(R.string.send_pamph_3) :
                            getString(R.string.dont_send_pamph));
            pamphlet.setVisibility(View.VISIBLE);
        } else {
            pamphlet.setVisibility(View.GONE);
        }

        View questionsAndRequestDivider = view.findViewById(R.id.horizontal_divider_2);
        View questionsAndRequestContainer = view.findViewById(R.id.question_and_request_container);
        // The container and its divider disappear when all three blocks are hidden. Otherwise the
        // first visible block gets the front rounded background and each later visible block the
        // mid background. Example: inquiry hidden with request and pamphlet shown gives request
        // the front and pamphlet the mid background.
        if (requestLayout.getVisibility() == View.GONE
                && inquiryLayout.getVisibility() == View.GONE
                && pamphlet.getVisibility() == View.GONE) {
            questionsAndRequestContainer.setVisibility(View.GONE);
            questionsAndRequestDivider.setVisibility(View.GONE);
        } else {
            questionsAndRequestContainer.setVisibility(View.VISIBLE);
            questionsAndRequestDivider.setVisibility(View.VISIBLE);
            if (inquiryLayout.getVisibility() == View.VISIBLE) {
                inquiryLayout.setBackgroundResource(R.drawable.info_bg_cheap_round_front);
            }
            if (requestLayout.getVisibility() == View.VISIBLE) {
                if (inquiryLayout.getVisibility() == View.VISIBLE) {
                    requestLayout.setBackgroundResource(R.drawable.info_bg_cheap_round_mid);
                } else {
                    requestLayout.setBackgroundResource(R.drawable.info_bg_cheap_round_front);
                }
            }
            if (pamphlet.getVisibility() == View.VISIBLE) {
                if (inquiryLayout.getVisibility() == View.VISIBLE
                        || requestLayout.getVisibility() == View.VISIBLE) {
                    pamphlet.setBackgroundResource(R.drawable.info_bg_cheap_round_mid);
                } else {
                    pamphlet.setBackgroundResource(R.drawable.info_bg_cheap_round_front);
                }
            }
        }
        //デポジット(事前入金)
        ((ReservationDepositView) view.findViewById(R.id.deposit)).bindDeposit(confirm.deposit);
        // bindDeposit runs even when the deposit is null, and the holding info layout is hidden in
        // that case.
        if (confirm.deposit == null) {
            view.findViewById(R.id.holding_info_layout).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.holding_info_layout).setVisibility(View.VISIBLE);
        }

        // The dashed divider is hidden only when the holding info, the service line, the coupon
        // row and div3_layout are all hidden.
        if (!(view.findViewById(R.id.holding_info_layout).getVisibility() ==
                View.VISIBLE
                || servicePriceTextView.getVisibility() == View.VISIBLE
                || view.findViewById(R.id.coupon_layout).getVisibility() == View.VISIBLE
                || view.findViewById(R.id.div3_layout).getVisibility() == View.VISIBLE)) {
            view.findViewById(R.id.dash_divider).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.dash_divider).setVisibility(View.VISIBLE);
        }
        //キャンセルポリシー
        ((ReservationCancelView) view.findViewById(R.id.cancel)).bindCancel(confirm.cancel);
        //支払い料金に関して
        if (TextUtils.isEmpty(confirm.priceMemo)) {
            // The payment notes section shows priceMemo and is hidden when that text is empty.
            view.findViewById(R.id.dessertation_layout).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.dessertation_layout).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.dessertation)).setText(confirm.priceMemo);
        }
        //about point
        TextView aboutPointLink = view.findViewById(R.id.about_point_link);
        // OR-ing in the underline flag underlines the link text while keeping the flags already
        // set.
        aboutPointLink.setPaintFlags(aboutPointLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // The activity captured at bind time is the one used when the link is tapped later.
        aboutPointLink.setOnClickListener(v -> openPointPolicy(activity, v));

        //about score
        TextView aboutScoreLink = view.findViewById(R.id.about_score_link);
        aboutScoreLink.setPaintFlags(aboutScoreLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        aboutScoreLink.setOnClickListener(v -> openScorePolicy(activity, v));

        //メール
        View clubInfo = view.findViewById(R.id.club_info);
        // Each mail row is shown only when the member's stored flag is "0". The value displayed
        // comes from the confirmation: "1" for club info, and "H" for both magazines, mean
        // received.
        View mailmag = view.findViewById(R.id.mailmag);
        View facilityMailmag = view.findViewById(R.id.facility_mailmag);
        //クラブ情報
        if (TextUtils.equals(memberInfo.cldmPermission, "0")) {
            ((TextView) view.findViewById(R.id.club_info_receive)).setText(
                    getString(TextUtils.equals(confirm.cldmPermission, "1") ?
                            R.string.received :
                            R.string.will_not_receive));
            clubInfo.setVisibility(View.VISIBLE);
        } else {
            clubInfo.setVisibility(View.GONE);
        }

        if (TextUtils.equals(memberInfo.mailMagRcvFlg, "0")) {
            ((TextView) view.findViewById(R.id.mailmag_receive)).setText(
                    getString(TextUtils.equals(confirm.mailMagRcvFlg, "H") ?
                            R.string.received :
                            R.string.will_not_receive));
            // Only when the magazine is received are the closed-magazine and area rows shown. Area
            // codes "999998" and "999999" show the no-prefecture string; any other code is turned
            // into a name by dataCache.
            if (TextUtils.equals(confirm.mailMagRcvFlg, "H")) {
                view.findViewById(R.id.closed_mailmag_info).setVisibility(View.VISIBLE);
                view.findViewById(R.id.select_area_info).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.closed_mailmag)).setText(getString(TextUtils
                        .equals(confirm.closedMailmagRcvFlg, "1") ?
                        R.string.received :
                        R.string.will_not_receive));
                String prefecture = "999998".equals(confirm.prefectureCd) ||
                        "999999".equals(confirm.prefectureCd) ?
                        getString(R.string.no_prefecture_selected) :
                        dataCache.getNameByCode(confirm.prefectureCd);
                ((TextView) view.findViewById(R.id.select_area)).setText(
                        prefecture);
            } else {
                view.findViewById(R.id.closed_mailmag_info).setVisibility(View.GONE);
                view.findViewById(R.id.select_area_info).setVisibility(View.GONE);
            }
            mailmag.setVisibility(View.VISIBLE);
        } else {
            mailmag.setVisibility(View.GONE);
        }

        if (TextUtils.equals(memberInfo.capMailmagRcvFlg, "0")) {
            ((TextView) view.findViewById(R.id.facility_mailmag_receive)).setText(
                    getString(TextUtils.equals(confirm.capMailmagRcvFlg, "H") ?
                            R.string.received :
                            R.string.will_not_receive));
            facilityMailmag.setVisibility(View.VISIBLE);
        } else {
            facilityMailmag.setVisibility(View.GONE);
        }

        View horizontalLine = view.findViewById(R.id.horizontal_line);
        View allMailmagLayout = view.findViewById(R.id.all_mailmag_layout);
        // The same chaining rule as the question block. If no row is visible the group and its
        // line are hidden; otherwise the first visible row gets the front background and the rest
        // the mid background. Example: only mailmag and facilityMailmag shown gives mailmag the
        // front and facilityMailmag the mid background.
        if (clubInfo.getVisibility() == View.GONE && mailmag.getVisibility() == View.GONE
                && facilityMailmag.getVisibility() == View.GONE) {
            allMailmagLayout.setVisibility(View.GONE);
            horizontalLine.setVisibility(View.GONE);
        } else {
            allMailmagLayout.setVisibility(View.VISIBLE);
            horizontalLine.setVisibility(View.VISIBLE);
            if (clubInfo.getVisibility() == View.VISIBLE) {
                clubInfo.setBackgroundResource(R.drawable.info_bg_cheap_round_front);
            }
            if (mailmag.getVisibility() == View.VISIBLE) {
                if (clubInfo.getVisibility() == View.VISIBLE) {
                    mailmag.setBackgroundResource(R.drawable.info_bg_cheap_round_mid);
                } else {
                    mailmag.setBackgroundResource(R.drawable.info_bg_cheap_round_front);
                }
            }
            if (facilityMailmag.getVisibility() == View.VISIBLE) {
                if (clubInfo.getVisibility() == View.VISIBLE
                        || mailmag.getVisibility() == View.VISIBLE) {
                    facilityMailmag.setBackgroundResource(R.drawable.info_bg_cheap_round_mid);
                } else {
                    facilityMailmag.setBackgroundResource(R.drawable.info_bg_cheap_round_front);
                }
            }
        }
        //予約確定
        confirmButton = view.findViewById(R.id.btn_confirm);
        editButton = view.findViewById(R.id.btn_edit);
        agreeButton = view.findViewById(R.id.btn_agree_and_confirm);
        // Runs after the button fields are refreshed. Because copyCapInfoToReservation reset
        // couponCleared, a bind that follows setReservationData enables all three buttons.
        setButtonsEnabled(true);
        // In a debuggable build where JwsSettings.c returns the literal compared here, confirm and
        // edit are disabled and get no click listeners. Otherwise both are wired to the edit
        // request. The agree button is wired in either case.
        if (NetworkUtils.isDebuggable(getActivity()
                .getApplicationContext()) && "https://www.travel-site.example/".equals(
                JwsSettings.c(getActivity()))) {
            confirmButton.setEnabled(false);
            editButton.setEnabled(false);
        } else {
            confirmButton.setOnClickListener(v -> onChangeClick(v));
            editButton.setOnClickListener(v -> onCancelClick(v));
        }
        agreeButton.setOnClickListener(v -> onAgreeClick(v));

        // Both term labels receive the same linked text and the same movement method.
        TextView termOfUseLabel1 = view.findViewById(R.id.term_of_use_small_label);
        TextView termOfUseLabel2 = view.findViewById(R.id.term_of_use_small_label_no_stage);
        // Every link is built by passing a URL and then a title to the link_format string.
        String format = getString(R.string.link_format);
        String pontaTerms = "、" + String.format(format, getString(R.string.pontaweb_link), "Ponta Web会員規約");
        // Each term link is prefixed with "、" so that it joins the agreement sentence as another
        // list item. linkedTerms holds pontaTerms followed by the ID linkage terms link.
        String linkedTerms = pontaTerms + "、" + String.format(format, getString(R.string.id_linkage_terms_link),
                "サンプルID・dアカウント連携規約");

        boolean dispFlg = AppSettings.isPampLinkEnabled(context);
        String pampTitle = AppSettings.getPampTitle(context);
        String pampUrl = AppSettings.getPampUrl(context);
        // The optional extra link is added only when settings enable it and both the title and the
        // URL are non-empty. Html.fromHtml(...).toString() turns the stored title into plain text
        // before it goes into the link.
        String pampTerms = dispFlg && !TextUtils.isEmpty(pampTitle) && !TextUtils.isEmpty(pampUrl)
                ? "、" + String.format(format, pampUrl, Html.fromHtml(pampTitle).toString())
                : "";

        // HtmlLinkSpan.linkifyWithoutView turns the whole agreement sentence into clickable spans.
        // That one result then feeds both labels.
        SpannableStringBuilder fromHtml = HtmlLinkSpan.linkifyWithoutView(activity,
                "「予約を確定する」ボタンをタップすると、料金明細・予約金・キャンセル規定及び"
                        + String.format(format, getString(R.string.service_terms_link),
                        "トラベルサイト宿予約サービス利用規約")
                        + "、" + String.format(format, getString(R.string.id_terms_link), "サンプルID規約")
                        + "、" + String.format(format, getString(R.string.privacy_policy_link),
                        "プライバシーポリシー")
                        + linkedTerms + pampTerms
                        + "に同意の上、ご予約されたことになります。");
        termOfUseLabel1.setText(fromHtml);
        termOfUseLabel2.setText(fromHtml);
        // LinkMovementMethod lets taps on the link spans reach their click handlers instead of
        // being ignored by the TextView.
        termOfUseLabel1.setMovementMethod(LinkMovementMethod.getInstance());
        termOfUseLabel2.setMovementMethod(LinkMovementMethod.getInstance());

        // The attention notice settings are read once. They are bound to both hint layouts under
        // the same refuseType rule of bindInfoLayout.
        String attentionRsvFlg = AppSettings.getFinalConfirmationAttentionRefuseType(context);
        String attentionRsvGuidanceTitle = AppSettings.getFinalConfirmationAttentionTitle(context);
        String attentionKeyboardComment = AppSettings.getFinalConfirmationAttentionText(context);
        String attentionPartners = AppSettings.getFinalConfirmationAttentionSubText(context);
        ConstraintLayout forTopView = view.findViewById(R.id.display_rsv_cnf_hint);
        ConstraintLayout forBottomView = view.findViewById(R.id.display_rsv_cnf_hint_no_stage);

        bindInfoLayout(forTopView, attentionRsvFlg, attentionRsvGuidanceTitle,
                attentionKeyboardComment, attentionPartners);
        bindInfoLayout(forBottomView, attentionRsvFlg, attentionRsvGuidanceTitle,
                attentionKeyboardComment, attentionPartners);
    }

    /**
     * Fills the plan header part of the screen. It does nothing when the plan is missing or the
     * fragment has no activity. The plan picture URL is read from the activity intent extra
     * "key_plan_picture".
     */
    public void bindPlanSection(@NonNull View view) {
        if (reservationPlan.plan == null) {
            return;
        }
        final Activity activity = getActivity();

        if (activity == null) {
            return;
        }

        PicassoImageView picassoImage = view.findViewById(R.id.plan_image);
        ((TextView) view.findViewById(R.id.title)).setText(
                reservationPlan.plan.yad.yadName);
        DisplayLabelsView labelsView = view.findViewById(R.id.badge_layout);
        ((TextView) view.findViewById(R.id.item)).setText(
                reservationPlan.plan.planName);
        ((TextView) view.findViewById(R.id.room_type)).setText(
                reservationPlan.plan.roomTypeName);

        TextView checkinDate = view.findViewById(R.id.checkin_date);
        TextView checkoutDate = view.findViewById(R.id.checkout_date);
        View rsvCheckinRow = view.findViewById(R.id.checkin_date_row);
        ViewGroup stageInfoLayout = view.findViewById(R.id.stage_info_layout);
        TextView stageRules = view.findViewById(R.id.stage_rules);
        View promoMsgLayout = view.findViewById(R.id.promo_msg_layout);
        TextView promoMsg = view.findViewById(R.id.promo_msg);
        TextView payMethodMsg = view.findViewById(R.id.pay_method_text);

        String uri = activity.getIntent().getStringExtra("key_plan_picture");
        // A missing or empty extra passes null to the image view. Otherwise the "/pictS/" path
        // segment is replaced with "/pictM/".
        picassoImage.setImageUrl(
                TextUtils.isEmpty(uri) ? null : uri.replace("/pictS/", "/pictM/"));
        // A reservation.payment of "0" selects the onsite text and any other value the online
        // text. Both embed plan.yad.yadName and are parsed as HTML.
        if (TextUtils.equals(reservation.payment, "0")) {
            payMethodMsg.setText(CommonUtils.parseHtml(
                    getString(R.string.reservation_plan_payment_onsite,
                            reservationPlan.plan.yad.yadName)));
        } else {
            payMethodMsg.setText(CommonUtils.parseHtml(
                    getString(R.string.reservation_plan_payment_online,
                            reservationPlan.plan.yad.yadName)));
        }
        // The labels come from the confirmation when one is present, and an empty settleCd counts
        // as 0 there.
        if (confirm != null) {
            labelsView.addPointRateView(confirm.pointIconKbn, confirm.defaultPointRate,
                    confirm.stgpPointRate, confirm.pointCampaignRate);
            labelsView.setReservationLabels(confirm.midnightFlg, reservationPlan.plan.mealType,
                    TextUtils.isEmpty(confirm.settleCd) ? 0 : Integer.parseInt(confirm.settleCd),
                    confirm.stageLimitedDisplayCd);
        } else {
            labelsView.addPointRateView(reservationPlan.plan.pointIconKbn,
                    reservationPlan.plan.defaultPointRate, reservationPlan.plan.stgpPointRate,
                    reservationPlan.plan.pointCampaignRate);
            labelsView.setReservationLabels(reservationPlan.plan.midnightFlg,
                    reservationPlan.plan.mealType,
                    Integer.parseInt(reservationPlan.plan.settleCd),
                    this.confirm.stageLimitedDisplayCd);
        }

        // Dates arrive as yyyyMMdd and are shown as year, month and day with the weekday. Without
        // a confirmation the check-in row is hidden.
        if (confirm != null) {
            rsvCheckinRow.setVisibility(View.VISIBLE);
            String checkin =
                    CommonUtils.reformatDate(confirm.checkinDate, "yyyyMMdd", "yyyy年M月d日(E)");
            String checkout =
                    CommonUtils.reformatDate(confirm.checkoutDate, "yyyyMMdd", "yyyy年M月d日(E)");
            checkinDate.setText(checkin);
            checkoutDate.setText(checkout);
        } else {
            rsvCheckinRow.setVisibility(View.GONE);
        }

        // The stage info block is shown when the confirmation has no stage name, and its rules
        // link opens the member status page. This method never hides the block again.
        if (confirm != null && confirm.memberStageName == null) {
            stageInfoLayout.setVisibility(View.VISIBLE);
            stageRules.setOnClickListener(v -> openJwsSiteLink(activity, v));
        }

        // The promotion message needs a promotion plan, a confirmation and an empty
        // stageLimitedDisplayCd. Small screens use the compact string.
        if (reservation.isPromotionPlan && confirm != null
                && TextUtils.isEmpty(confirm.stageLimitedDisplayCd)) {
            promoMsgLayout.setVisibility(View.VISIBLE);
            promoMsg.setText(DisplayUtils.isSmallScreen(getContext()) ?
                    R.string.standard_plan_info_promo_compact :
                    R.string.standard_plan_info_promo);

            LinearLayout.LayoutParams params =
                    (LinearLayout.LayoutParams) promoMsgLayout.getLayoutParams();
            // A -4dp top margin tucks the message under a visible stage block. Otherwise the
            // margin is set back to 0.
            if (stageInfoLayout.getVisibility() == View.VISIBLE) {
                params.topMargin = DisplayUtils.dpToPx(getContext(), -4);
            } else {
                params.topMargin = 0;
            }
        } else {
            promoMsgLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Null and empty coupon lists both count as having no coupons. The coupon row, the price
     * coupon row and the div3 decision all rely on this.
     */
    public final boolean hasDiscountCoupons() {
        List<ReservationConfirmCoupon> list = confirm.discountCouponInfo;

        return list != null && !list.isEmpty();
    }

    /**
     * The confirm and edit buttons both end in onEditRequested; neither one confirms the
     * reservation by itself.
     */
    private void onChangeClick(View view) {
        listener.onEditRequested();
    }

    private void onCancelClick(View view) {
        listener.onEditRequested();
    }

    /**
     * The buttons are disabled while the listener runs and enabled again as soon as it returns. If
     * the listener called clearCoupons in the meantime, confirm and edit stay disabled.
     */
    private void onAgreeClick(View view) {
        setButtonsEnabled(false);
        listener.onAgreeConfirmed(null);
        setButtonsEnabled(true);
    }

    /**
     * Opens the point policy URL from resources as an ACTION_VIEW intent through
     * ActivityHelper.startSafely.
     */
    private void openPointPolicy(FragmentActivity activity, View view) {
        ActivityHelper.of(activity).startSafely(new Intent(Intent.ACTION_VIEW,
                Uri.parse(getString(R.string.about_point_policy_url))));
    }

    /**
     * Same as openPointPolicy, but with the score policy URL from resources.
     */
    private void openScorePolicy(FragmentActivity activity, View view) {
        ActivityHelper.of(activity).startSafely(new Intent(Intent.ACTION_VIEW,
                Uri.parse(getString(R.string.about_score_policy_url))));
    }

    /**
     * Shows the point dialog for the URL given by the AboutPointButton callback. getActivity() is
     * dereferenced here, so the fragment must still be attached when the tap arrives.
     */
    private void openPointInfoPage(String pointPageUrl) {
        AboutDialogs.showAboutPointDialog(pointPageUrl, getFragmentManager(), getResources(),
                getActivity().getApplication());
    }

    /**
     * The score counterpart of openPointInfoPage, with the same need for an attached activity.
     */
    private void openScoreInfoPage(String pointPageUrl) {
        AboutDialogs.showAboutScoreDialog(pointPageUrl, getFragmentManager(), getResources(),
                getActivity().getApplication());
    }

    /**
     * Switches the cap details between shown and hidden, and swaps the label text and the
     * right-hand icon to match. The fields it uses must already be set by bindConfirmView.
     */
    private void toggleCapDetails(View view) {
        if (capDetailsContainer.getVisibility() == View.GONE) {
            capDetailsContainer.setVisibility(View.VISIBLE);
            capDetailsToggle.setText(getString(R.string.close));
            capDetailsToggle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_close_gray_10dp, 0);
        } else {
            capDetailsContainer.setVisibility(View.GONE);
            capDetailsToggle.setText(getString(R.string.view_more_cap_info));
            capDetailsToggle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_open_blue_10dp, 0);
        }
    }

    /**
     * The same toggle for the other-details block, switching between the close_other and other
     * labels.
     */
    private void toggleOtherDetails(View view) {
        if (otherDetailsContainer.getVisibility() == View.GONE) {
            otherDetailsContainer.setVisibility(View.VISIBLE);
            otherDetailsToggle.setText(getString(R.string.close_other));
            otherDetailsToggle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_close_gray_10dp, 0);
        } else {
            otherDetailsContainer.setVisibility(View.GONE);
            otherDetailsToggle.setText(getString(R.string.other));
            otherDetailsToggle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_open_blue_10dp, 0);
        }
    }

    /**
     * Builds the member status link from a resource path with UrlResolver.resolveSiteUrlWithBase,
     * passing the value of JwsSettings.c as the base argument, and opens it as an ACTION_VIEW
     * intent.
     */
    private void openJwsSiteLink(Activity activity, View view) {
        ActivityHelper.of(activity).startSafely(
                new Intent(Intent.ACTION_VIEW, Uri.parse(
                        UrlResolver.resolveSiteUrlWithBase(activity.getApplicationContext(),
                                getString(R.string.member_status_detail_link),
                                JwsSettings.c(activity.getApplicationContext())))));
    }
}
