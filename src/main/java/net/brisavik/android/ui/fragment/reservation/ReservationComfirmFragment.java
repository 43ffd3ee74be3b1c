/*
 * Fills a reservation confirmation screen from a Reservation, a ReservationPlan, a
 * ReservationComfirm and the member's MemberInfo. onAttach checks that the hosting activity
 * implements both listener interfaces and prepares the screen density and the two price formats.
 * onCreate records the A/B test group, and onCreateView only inflates the layout. Nothing is shown
 * until setReservationData stores the data, copies the guest details into the Reservation,
 * rebuilds every view in populateViews and then hands the updated Reservation back to the
 * activity. populateViews reads from getView, so setReservationData has to run after the view
 * exists.
 */
package net.brisavik.android.ui.fragment.reservation;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

import net.brisavik.android.R;
import net.brisavik.android.abtest.AbTest;
import net.brisavik.android.abtest.AbTestManager;
import net.brisavik.android.activity.ReservationActivity;
import net.brisavik.android.auth.json.model.MemberInfo;
import net.brisavik.android.auth.json.model.reservation.PersonsPerRoom;
import net.brisavik.android.auth.json.model.reservation.PricePerDay;
import net.brisavik.android.auth.json.model.reservation.PricePerRoom;
import net.brisavik.android.auth.json.model.reservation.ReservationComfirm;
import net.brisavik.android.auth.json.model.reservation.ReservationPlan;
import net.brisavik.android.data.PrefectureHelper;
import net.brisavik.android.model.Reservation;
import net.brisavik.android.ui.ReservationCancelView;
import net.brisavik.android.ui.ReservationDepositView;
import net.brisavik.android.ui.ReservationHeaderView;
import net.brisavik.android.ui.ReservationTopicPathView;
import app.widget.DrawableImageGetter;
import net.brisavik.android.util.HtmlUtils;
import net.brisavik.android.util.ListBackgroundUtils;

/**
 * 予約確認画面を表示するFragment.
 */
public final class ReservationComfirmFragment extends Fragment {

    /**
     * Matches each CRLF pair so text from the confirmation response can be rewritten with the
     * device line separator in copyReservationFields.
     */
    private static final Pattern CRLF_PATTERN = Pattern.compile("\r\n");
    /**
     * Platform line separator, "\n" on Android, used as the replacement for every CRLF pair.
     */
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

    /**
     * Set only by setReservationData. populateViews dereferences it throughout, so it must be
     * non-null before the views are filled.
     */
    ReservationComfirm reservationComfirm;
    /**
     * Its plan member supplies the lodging name, room type, meal type, point rate, settlement code
     * and the flags that decide which child categories and request sections appear.
     */
    ReservationPlan reservationPlan;
    /**
     * Reservation being built up. copyReservationFields overwrites its guest fields, and it is
     * passed to dataChangedListener afterwards.
     */
    Reservation reservation;
    /**
     * Member settings whose "0" flags decide which notification choice rows appear on the screen.
     */
    MemberInfo memberInfo;
    /**
     * Created in onAttach; turns the confirmation's prefecture code into the name shown in the
     * mail magazine area row.
     */
    PrefectureHelper prefHelper;
    /**
     * Found in populateViews and scrolled back to the top on each fill.
     */
    private ScrollView scrollView;

    /**
     * Assigned from the attached activity in onAttach, which throws if the activity does not
     * implement the interface.
     */
    ReservationComfirmListener comfirmListener;
    /**
     * Assigned in onAttach and called at the end of setReservationData with the reservation after
     * its guest fields have been copied.
     */
    ReservationDataChangedListener dataChangedListener;

    /**
     * Screen density from onAttach. Sizes in dp become pixels as (int) (dp * density + 0.5f), so
     * 14 at density 1.5 gives 21.5, truncated to 21.
     */
    private float density;

    /**
     * Pattern read from a string resource in onAttach; formats the per-room and per-night amounts
     * in the rate detail table.
     */
    private DecimalFormat detailPriceFormat;
    /**
     * Pattern read from a string resource in onAttach; formats totals, discount, points, service
     * charge and the amount to pay.
     */
    private DecimalFormat priceFormat;

    private String abTestGroup;

    /**
     * Parses an eight-digit yyyyMMdd string with a new formatter on each call. It returns null
     * when parsing fails, because the ParseException is caught and ignored.
     */
    private static Date parseDate(String dateString) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.JAPAN);
        Date date = null;
        try {
            date = simpleDateFormat.parse(dateString);
        } catch (ParseException e) {
        }
        return date;
    }

    /**
     * Copies the guest's kanji and kana names, address and phone number from the confirmation's
     * cap object into the reservation, so the Reservation handed to the listener matches what the
     * server confirmed.
     */
    private void copyReservationFields() {
        reservation.capName1Kj = reservationComfirm.cap.capName1Kj;
        reservation.capName2Kj = reservationComfirm.cap.capName2Kj;
        reservation.capName1Kn = reservationComfirm.cap.capName1Kn;
        reservation.capName2Kn = reservationComfirm.cap.capName2Kn;
        reservation.address = reservationComfirm.cap.address;
        reservation.tel = reservationComfirm.cap.tel;
        // An empty or null reply leaves the reservation's existing reply untouched. Otherwise
        // every CRLF becomes the line separator, so "a\r\nb" becomes "a\nb".
        if (!TextUtils.isEmpty(reservationComfirm.reply)) {
            reservation.reply = CRLF_PATTERN.matcher(reservationComfirm.reply).replaceAll(LINE_SEPARATOR);
        }
        // Same rule as the reply: only a non-empty request replaces the stored one, with its CRLF
        // pairs normalised.
        if (!TextUtils.isEmpty(reservationComfirm.yadRequest)) {
            reservation.yadRequest = CRLF_PATTERN.matcher(reservationComfirm.yadRequest).replaceAll(LINE_SEPARATOR);
        }
    }

    /**
     * Appends one meal icon, chosen by the meal type code, as an HTML img tag resolved by the
     * drawable image getter. Codes "000", "100", "001" and "101" pick ic_meal_none,
     * ic_meal_morning, ic_meal_dinner and ic_meal_morning_dinner; any other code appends nothing.
     */
    private static void appendMealIcon(Context context, SpannableStringBuilder ssb, CharSequence mealType,
            int puttingMealIconHeight) {
        ResourceImageGetter imageGetter = new DrawableImageGetter(context);
        // A height of 0 skips setHeight, so the getter keeps its own default height.
        if (puttingMealIconHeight != 0) {
            imageGetter.setHeight(puttingMealIconHeight);
        }
        // equals is called on the literal, so a null meal type falls through every branch without
        // throwing and adds no icon.
        if ("000".equals(mealType)) {
            ssb.append(Html.fromHtml("<img src=\"ic_meal_none\" />", imageGetter, null));
        } else if ("100".equals(mealType)) {
            ssb.append(Html.fromHtml("<img src=\"ic_meal_morning\" />", imageGetter, null));
        } else if ("001".equals(mealType)) {
            ssb.append(Html.fromHtml("<img src=\"ic_meal_dinner\" />", imageGetter, null));
        } else if ("101".equals(mealType)) {
            ssb.append(Html.fromHtml("<img src=\"ic_meal_morning_dinner\" />", imageGetter, null));
        }
    }

    private static void appendMealIconAlt(Context context, SpannableStringBuilder ssb, CharSequence mealType,
            int puttingMealIconHeight) {
        ResourceImageGetter imageGetter = new DrawableImageGetter(context);
        if (puttingMealIconHeight != 0) {
            imageGetter.setHeight(puttingMealIconHeight);
        }
        if ("000".equals(mealType)) {
            ssb.append(Html.fromHtml("<img src=\"ic_meal_none_ik\" />", imageGetter, null));
        } else if ("100".equals(mealType)) {
            ssb.append(Html.fromHtml("<img src=\"ic_meal_morning_ik\" />", imageGetter, null));
        } else if ("001".equals(mealType)) {
            ssb.append(Html.fromHtml("<img src=\"ic_meal_dinner_ik\" />", imageGetter, null));
        } else if ("101".equals(mealType)) {
            ssb.append(Html.fromHtml("<img src=\"ic_meal_morning_dinner_ik\" />", imageGetter, null));
        }
    }

    /**
     * Rebuilds each section of the screen in a fixed order: header and stay summary, promotion
     * icons, guests per room, change and cancel limits, prices and the per-night rate table,
     * payment, guest details, questions and requests, notification choices, buttons and terms
     * text. Containers filled by inflation are emptied first, so a second call replaces rows
     * rather than stacking them. Numeric fields are read with Integer.valueOf, so a non-numeric
     * string throws NumberFormatException.
     */
    private void populateViews() {
        // Sizes in dp for the room-rate line: price digits, the yen unit and the tax note. Each is
        // converted with density when its span is created.
        final int TITLE_SIZE = 14;
        final int UNIT_SIZE = 12;
        final int TAX_SIZE = 10;
        // The fragment's inflated view; it must exist, so this method cannot run before
        // onCreateView.
        View root = getView();
        // The activity supplies the application context for image getters and is handed to the
        // guide link listeners.
        FragmentActivity ctx = getActivity();

        // The layout root may itself be the ScrollView; otherwise its child with id scroll is
        // used.
        scrollView = root instanceof ScrollView ? (ScrollView) root : (ScrollView) root.findViewById(R.id.scroll);
        if (scrollView != null) {
            // Resets the scroll position so a repeated fill starts from the top.
            scrollView.scrollTo(0, 0);
        }

        ((ReservationTopicPathView) root.findViewById(R.id.topic_path_top)).setCurrentStep(2);
        ((ReservationTopicPathView) root.findViewById(R.id.topic_path_bottom)).setCurrentStep(2);
        ((ReservationHeaderView) root.findViewById(R.id.header)).setReservation(reservation, reservationPlan,
                reservationComfirm);

        ((TextView) root.findViewById(R.id.yad_name)).setText(reservationPlan.plan.yad.yadName);
        ((TextView) root.findViewById(R.id.plan_name)).setText(reservationPlan.plan.roomTypeName);
        ((TextView) root.findViewById(R.id.terms)).setText(
                new SimpleDateFormat("yyyy年M月d日  から  ", Locale.JAPAN).format(parseDate(reservation.checkinDate))
                        + reservationComfirm.stayCnt + "泊");
        ((TextView) root.findViewById(R.id.checkin_time)).setText(reservationComfirm.checkinTime);
        ((TextView) root.findViewById(R.id.room_number))
                .setText(reservationComfirm.roomCnt + "部屋");

        // The promotion text is built in steps: point icon, tonight icon, plan name, meal icon,
        // then the online-card-only icon. Each step checks or appends to the text already there.
        TextView promotion = (TextView) root.findViewById(R.id.promotion);
        // The point rate picks the icon. 2 gives ic_point_2percent; -1 or anything above 2 gives
        // ic_point_up, so 5 shows ic_point_up. 0, 1 or values below -1 give none.
        int pointRate = Integer.valueOf(reservationPlan.plan.pointRate);
        if (0 != pointRate) {
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            if (2 == pointRate) {
                ssb.append(Html.fromHtml("<img src=\"ic_point_2percent\" />",
                        new DrawableImageGetter(ctx.getApplicationContext()), null));
            } else {
                if (-1 == pointRate || 2 < pointRate) {
                    ssb.append(Html.fromHtml("<img src=\"ic_point_up\" />",
                            new DrawableImageGetter(ctx.getApplicationContext()), null));
                }
            }
            // Text is set only when an icon was added. For a rate of 1 the promotion stays empty,
            // which the following emptiness checks rely on.
            if (ssb.length() > 0) {
                promotion.setText(ssb);
                promotion.append(" ");
            }
        }
        // The tonight icon is set when the view is still empty and appended otherwise. Both paths
        // add a trailing space before whatever follows.
        if (TextUtils.equals(reservationPlan.plan.midnightFlg, "1")) {
            if (TextUtils.isEmpty(promotion.getText())) {
                promotion.setText(Html.fromHtml("<img src=\"ic_tonight\" align=\"center\" />",
                        new DrawableImageGetter(ctx.getApplicationContext()), null));
                promotion.append(" ");
            } else {
                promotion.append(Html.fromHtml("<img src=\"ic_tonight\" align=\"center\" />",
                        new DrawableImageGetter(ctx.getApplicationContext()), null));
                promotion.append(" ");
            }
        }

        // The plan name sits on the first line when no icon came before it, and on its own line
        // below the icons otherwise.
        if (TextUtils.isEmpty(promotion.getText())) {
            promotion.setText(reservationPlan.plan.planName);
        } else {
            promotion.append("\n" + reservationPlan.plan.planName);
        }

        // Fresh builder for the meal icon line. A size span over the whole builder applies
        // medium_meal_text_size to it.
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        if (TextUtils.equals(abTestGroup, "I") || TextUtils.equals(abTestGroup, "K")) {
            appendMealIconAlt(getActivity().getApplicationContext(), ssb, reservationPlan.plan.mealType,
                    getResources().getDimensionPixelSize(R.dimen.meal_icon_height));
        } else {
            appendMealIcon(getActivity().getApplicationContext(), ssb, reservationPlan.plan.mealType,
                    getResources().getDimensionPixelSize(R.dimen.meal_icon_height));
        }
        // Covers the whole builder, which holds only the icon. An unknown meal type leaves it
        // empty and the span covers nothing.
        ssb.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.medium_meal_text_size)),
                0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The meal icon always starts a new line, even when its builder is empty.
        promotion.append("\n");
        promotion.append(ssb);
        promotion.append(" ");
        // settle_cd 2:オンラインカード決済のみ
        int settleCd = 0;
        // With a confirmation present, its settleCd is used and an empty value stays 0. The plan's
        // settleCd is read only when reservationComfirm is null.
        if (null != reservationComfirm) {
            if (!TextUtils.isEmpty(reservationComfirm.settleCd)) {
                settleCd = Integer.valueOf(reservationComfirm.settleCd);
            }
        } else {
            settleCd = Integer.valueOf(reservationPlan.plan.settleCd);
        }
        // Code 2 appends the online-card-only icon, loaded through a ComfirmImageGetter built on
        // this fragment.
        if (settleCd == 2) {
            promotion.append(Html.fromHtml("<img src=\"ic_onlinecard_only\" />",
                    new ComfirmImageGetter(this), null));
        }

        // Emptied first so a repeated fill does not keep old rows. One inflated line per rsvInfo
        // entry is added below.
        LinearLayout damageNumberContainer = (LinearLayout) root.findViewById(R.id.damage_number_container);
        damageNumberContainer.removeAllViews();
        // Each PersonsPerRoom becomes one line: room sequence with the floor label, men, women and
        // five child counts.
        for (PersonsPerRoom damageNumber : reservationComfirm.rsvInfo) {
            LinearLayout layout = (LinearLayout) getLayoutInflater(null).inflate(
                    R.layout.reserved_damage_number_line, null);
            ((TextView) layout.findViewById(android.R.id.title)).setText(damageNumber.roomSeq
                    + getString(R.string.floor));
            ((TextView) layout.findViewById(R.id.number_of_men)).setText(getString(R.string.number_of_people,
                    Integer.valueOf(damageNumber.manCnt)));
            ((TextView) layout.findViewById(R.id.number_of_woman)).setText(getString(
                    R.string.number_of_people, Integer.valueOf(damageNumber.womanCnt)));

            // 子供人数
            if (ReservationActivity.isChild1Accepted(reservationPlan.plan.childOkFlg)) {
                ((TextView) layout.findViewById(R.id.number_of_child1)).setText(String.format(
                        getString(R.string.number_of_people), Integer.valueOf(damageNumber.child1Num)));
            } else {
                ((TextView) layout.findViewById(R.id.number_of_child1)).setText("受け入れなし");
            }

            // Each child category shows its count only when the plan's childOkFlg accepts it, as
            // judged by ReservationActivity. Otherwise the line reads 受け入れなし whatever the count
            // field holds.
            if (ReservationActivity.isChild2Accepted(reservationPlan.plan.childOkFlg)) {
                ((TextView) layout.findViewById(R.id.number_of_child2)).setText(String.format(
                        getString(R.string.number_of_people), Integer.valueOf(damageNumber.child2Num)));
            } else {
                ((TextView) layout.findViewById(R.id.number_of_child2)).setText("受け入れなし");
            }

            if (ReservationActivity.isChild3Accepted(reservationPlan.plan.childOkFlg)) {
                ((TextView) layout.findViewById(R.id.number_of_child3)).setText(String.format(
                        getString(R.string.number_of_people), Integer.valueOf(damageNumber.child3Num)));
            } else {
                ((TextView) layout.findViewById(R.id.number_of_child3)).setText("受け入れなし");
            }

            if (ReservationActivity.isChild4Accepted(reservationPlan.plan.childOkFlg)) {
                ((TextView) layout.findViewById(R.id.number_of_child4)).setText(String.format(
                        getString(R.string.number_of_people), Integer.valueOf(damageNumber.child4Num)));
            } else {
                ((TextView) layout.findViewById(R.id.number_of_child4)).setText("受け入れなし");
            }

            if (ReservationActivity.isChild5Accepted(reservationPlan.plan.childOkFlg)) {
                ((TextView) layout.findViewById(R.id.number_of_child5)).setText(String.format(
                        getString(R.string.number_of_people), Integer.valueOf(damageNumber.child5Num)));
            } else {
                ((TextView) layout.findViewById(R.id.number_of_child5)).setText("受け入れなし");
            }

            // The line is added only after all eight texts are set, in rsvInfo order.
            damageNumberContainer.addView(layout);
        }

        // When no cancel end day exists, only the change end day is shown, without a label.
        // Otherwise both appear on two lines, labelled 変更 and キャンセル.
        StringBuffer time_limit = new StringBuffer();

        if (TextUtils.isEmpty(reservationComfirm.rsvCancelEndDay)) {
            time_limit.append(reservationComfirm.rsvChangeEndDay);
        } else {
            time_limit.append("変更　　　：");
            time_limit.append(reservationComfirm.rsvChangeEndDay);
            time_limit.append("\n");
            time_limit.append("キャンセル：");
            time_limit.append(reservationComfirm.rsvCancelEndDay);
        }

        TextView msgTimeLimit = (TextView) root.findViewById(R.id.msg_time_limit);
        msgTimeLimit.setText(time_limit);
        TextView priceChangeFlg = (TextView) root.findViewById(R.id.price_change_flg);
        TextView payIkinariFree = (TextView) root.findViewById(R.id.pay_ikinari_free);
        // The builder now holds the room-rate line: price in black at TITLE_SIZE, 円 in black at
        // UNIT_SIZE, then a gray tax note at TAX_SIZE.
        ssb = new SpannableStringBuilder();

        // totalPrice must be an integer string. priceFormat applies the resource pattern before
        // the spans are laid over the text.
        ssb.append(priceFormat.format(Integer.valueOf(reservationComfirm.totalPrice)));
        ssb.setSpan(new ForegroundColorSpan(Color.BLACK), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new AbsoluteSizeSpan((int) (TITLE_SIZE * density + 0.5f)), 0, ssb.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // spanMark records where the next segment begins, so each span covers only its own text. A
        // six-character price gives spanMark 6, and the 円 spans cover 6 to 7.
        int spanMark = ssb.length();
        ssb.append("円");
        ssb.setSpan(new ForegroundColorSpan(Color.BLACK), spanMark, ssb.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new AbsoluteSizeSpan((int) (UNIT_SIZE * density + 0.5f)), spanMark, ssb.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spanMark = ssb.length();
        // A missing or empty service charge counts as 0.
        int service = 0;
        if (!TextUtils.isEmpty(reservationComfirm.service)) {
            service = Integer.valueOf(reservationComfirm.service);
        }
        // A positive service charge switches the note to 税込・サービス料別 and shows price_change_flg with
        // the rate and amount. The service row further down is shown too. payIkinariFree gets the
        // same text in both branches.
        if (service > 0) {
            ssb.append("（税込・サービス料別）");
            priceChangeFlg.setVisibility(View.VISIBLE);
            payIkinariFree.setText("（税込・サービス料込）");
            // サービス料の表示
            priceChangeFlg.setText("※上記金額にサービス料" + reservationComfirm.serviceRate + "％("
                    + priceFormat.format(service) + "円)が含まれています。");
        } else {
            ssb.append("（税込・サービス料込）");
            payIkinariFree.setText("（税込・サービス料込）");
            priceChangeFlg.setVisibility(View.GONE);
        }
        // The gray colour and TAX_SIZE cover only the note appended after the second spanMark.
        ssb.setSpan(new ForegroundColorSpan(Color.GRAY), spanMark, ssb.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new AbsoluteSizeSpan((int) (TAX_SIZE * density + 0.5f)), spanMark, ssb.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The discount comment, the coupon name row and the discount price row all depend only on
        // whether discountCouponId is empty.
        if (TextUtils.isEmpty(reservationComfirm.discountCouponId)) {
            root.findViewById(R.id.discount_price_comment).setVisibility(View.GONE);
        } else {
            root.findViewById(R.id.discount_price_comment).setVisibility(View.VISIBLE);
        }
        ((TextView) root.findViewById(R.id.reserved_room_rates_price)).setText(ssb);

        // 料金詳細
        TableLayout rate_details = (TableLayout) root.findViewById(R.id.rate_details);
        // Emptied after the rate line has been handed to its view; the builder is used again for
        // the amount to pay further down.
        ssb.clear();
        // Emptied first so a repeated fill replaces the table.
        rate_details.removeAllViews();

        // Two builders reused for every detail row and cleared at the start of each pass. Each row
        // receives their toString text.
        SpannableStringBuilder ssbTotalPrice = new SpannableStringBuilder();
        SpannableStringBuilder ssbAdultPemsNum = new SpannableStringBuilder();
        // Flag "1" turns on per-person pricing: the adult row shows adultPrice times guests, and
        // child rows show their own price times count. Otherwise the adult row shows the room's
        // total and child rows show no price.
        boolean ninmaiFlg = TextUtils.equals(reservationComfirm.priceNinmaiFlg, "1");
        // One table row per night, holding a nested table with the 泊目 title, the rows for each
        // room, then that night's sum.
        for (PricePerDay pricePerStay : reservationComfirm.rsvDetailInfo) {
            TableRow row = (TableRow) getLayoutInflater(null).inflate(R.layout.rv_cfrm_price_per_room, null);

            TableLayout perRoom = (TableLayout) row.findViewById(R.id.per_room_details);

            TableRow stayRow = (TableRow) getLayoutInflater(null).inflate(
                    R.layout.rv_cfrm_stay_room_details_title, null);
            TextView daysNum = (TextView) stayRow.findViewById(R.id.stay_day_num);
            daysNum.setText(pricePerStay.staySeq + "泊目");
            perRoom.addView(stayRow);

            // Room j of a night is paired with entry j of rsvInfo. rsvInfo therefore needs at
            // least as many entries as rsvDetailPerRoom, or get throws IndexOutOfBoundsException.
            for (int j = 0; j < pricePerStay.rsvDetailPerRoom.size(); j++) {
                PricePerRoom pricePerRoom = pricePerStay.rsvDetailPerRoom.get(j);
                PersonsPerRoom damageNumber = reservationComfirm.rsvInfo.get(j);
                // Index i selects the category: 0 for adults, 1 to 5 for the five child
                // categories. Each pass inflates a row, but continue skips adding it for a
                // category the plan declines or a count of "0".
                for (int i = 0; i < 6; i++) {
                    TableRow detailRow = (TableRow) getLayoutInflater(null).inflate(
                            R.layout.rv_cfrm_stay_room_details_row, null);
                    // 料金
                    TextView thisDetailPrice = (TextView) detailRow.findViewById(R.id.detail_price);
                    // 部屋番号
                    TextView thisDetailText = (TextView) detailRow.findViewById(R.id.room_number);
                    String thisDetailTitle = "";
                    ssbTotalPrice.clear();
                    ssbAdultPemsNum.clear();
                    // Only the adult row carries a title such as 2部屋目: ; child rows leave
                    // thisDetailTitle empty.
                    if (i == 0) {
                        // 室数
                        int roomSeq = Integer.parseInt(pricePerRoom.roomSeq);
                        // A division row goes above every room after the first, so the room with
                        // roomSeq 1 gets none. parseInt throws when roomSeq is not numeric.
                        if (roomSeq > 1) {
                            perRoom.addView((TableRow) getLayoutInflater(null).inflate(
                                    R.layout.rv_cfrm_stay_division, null));
                        }
                        thisDetailTitle = pricePerRoom.roomSeq + "部屋目: ";
                        // 大人料金
                        if (ninmaiFlg) {
                            // Example: adultPrice 8000 with one man and two women gives num 3 and
                            // price 24000, formatted with detailPriceFormat.
                            int num = Integer.valueOf(damageNumber.manCnt) + Integer.valueOf(damageNumber.womanCnt);
                            int price = Integer.valueOf(pricePerRoom.adultPrice) * num;
                            ssbTotalPrice.append(detailPriceFormat.format(price));
                        } else {
                            // Without per-person pricing, the adult row shows the whole room's
                            // price for the night.
                            ssbTotalPrice.append(detailPriceFormat.format(Integer.valueOf(pricePerRoom.totalPricePerRoom)));
                        }

                        // 大人人数
                        ssbAdultPemsNum.append("(").append(getString(R.string.detail_adult_over_13)).append(")")
                                .append(getString(R.string.number_of_persons))
                                .append(getString(R.string.number_of_people,
                                        Integer.valueOf(damageNumber.manCnt) + Integer.valueOf(damageNumber.womanCnt)));
                    } else if (i == 1 && ReservationActivity.isChild1Accepted(reservationPlan.plan.childOkFlg)) {

                        // The count is compared with the string "0", so only that exact value
                        // skips the row.
                        if (!TextUtils.equals(damageNumber.child1Num, "0")) {
                            // 小人料金・人数
                            if (ninmaiFlg) {
                                // In per-person mode the row shows caption_fee followed by
                                // child1Price times child1Num. In the other mode the price text
                                // stays empty.
                                ssbTotalPrice.append(getString(R.string.caption_fee)).append(
                                        detailPriceFormat.format(Integer.valueOf(pricePerRoom.child1Price)
                                                * Integer.valueOf(damageNumber.child1Num)));
                            }
                            // The people text is the category label in brackets, then
                            // number_of_persons, then the count formatted through
                            // number_of_people.
                            ssbAdultPemsNum.append("(").append(getString(R.string.detail_child1)).append(")")
                                    .append(getString(R.string.number_of_persons))
                                    .append(getString(R.string.number_of_people,
                                            Integer.valueOf(damageNumber.child1Num)));
                        } else {
                            continue;
                        }
                    } else if (i == 2 && ReservationActivity.isChild2Accepted(reservationPlan.plan.childOkFlg)) {

                        // Same pattern as the first child category, but the label joins
                        // detail_child2_child3 and detail_child2 with a colon.
                        if (!TextUtils.equals(damageNumber.child2Num, "0")) {
                            // 小人料金・人数
                            if (ninmaiFlg) {
                                ssbTotalPrice.append(getString(R.string.caption_fee)).append(
                                        detailPriceFormat.format(Integer.valueOf(pricePerRoom.child2Price)
                                                * Integer.valueOf(damageNumber.child2Num)));
                            }
                            ssbAdultPemsNum.append("(").append(getString(R.string.detail_child2_child3))
                                    .append(":").append(getString(R.string.detail_child2)).append(")")
                                    .append(getString(R.string.number_of_persons))
                                    .append(getString(R.string.number_of_people,
                                            Integer.valueOf(damageNumber.child2Num)));
                        } else {
                            continue;
                        }
                    } else if (i == 3 && ReservationActivity.isChild3Accepted(reservationPlan.plan.childOkFlg)) {

                        // Same pattern for the third child category, labelled with detail_child3.
                        if (!TextUtils.equals(damageNumber.child3Num, "0")) {
                            // 小人料金・人数
                            if (ninmaiFlg) {
                                ssbTotalPrice.append(getString(R.string.caption_fee)).append(
                                        detailPriceFormat.format(Integer.valueOf(pricePerRoom.child3Price)
                                                * Integer.valueOf(damageNumber.child3Num)));
                            }
                            ssbAdultPemsNum.append("(").append(getString(R.string.detail_child2_child3))
                                    .append(":").append(getString(R.string.detail_child3)).append(")")
                                    .append(getString(R.string.number_of_persons))
                                    .append(getString(R.string.number_of_people,
                                            Integer.valueOf(damageNumber.child3Num)));
                        } else {
                            continue;
                        }
                    } else if (i == 4 && ReservationActivity.isChild4Accepted(reservationPlan.plan.childOkFlg)) {

                        // Same pattern for the fourth child category, labelled with detail_child4.
                        if (!TextUtils.equals(damageNumber.child4Num, "0")) {
                            // 小人料金・人数
                            if (ninmaiFlg) {
                                ssbTotalPrice.append(getString(R.string.caption_fee)).append(
                                        detailPriceFormat.format(Integer.valueOf(pricePerRoom.child4Price)
                                                * Integer.valueOf(damageNumber.child4Num)));
                            }
                            ssbAdultPemsNum.append("(").append(getString(R.string.detail_child2_child3))
                                    .append(":").append(getString(R.string.detail_child4)).append(")")
                                    .append(getString(R.string.number_of_persons))
                                    .append(getString(R.string.number_of_people,
                                            Integer.valueOf(damageNumber.child4Num)));
                        } else {
                            continue;
                        }
                    } else if (i == 5 && ReservationActivity.isChild5Accepted(reservationPlan.plan.childOkFlg)) {

                        // Same pattern for the fifth child category, labelled with detail_child5.
                        if (!TextUtils.equals(damageNumber.child5Num, "0")) {
                            // 小人料金・人数
                            if (ninmaiFlg) {
                                ssbTotalPrice.append(getString(R.string.caption_fee)).append(
                                        detailPriceFormat.format(Integer.valueOf(pricePerRoom.child5Price)
                                                * Integer.valueOf(damageNumber.child5Num)));
                            }
                            ssbAdultPemsNum.append("(").append(getString(R.string.detail_child2_child3))
                                    .append(":").append(getString(R.string.detail_child5)).append(")")
                                    .append(getString(R.string.number_of_persons))
                                    .append(getString(R.string.number_of_people,
                                            Integer.valueOf(damageNumber.child5Num)));
                        } else {
                            continue;
                        }

                    } else {
                        // Reached for indexes 1 to 5 when the plan does not accept that category;
                        // no row is added.
                        continue;
                    }
                    // Texts are set from toString, so clearing the shared builders on the next
                    // pass leaves these views unchanged.
                    thisDetailText.setText(thisDetailTitle);
                    thisDetailPrice.setText(ssbTotalPrice.toString());
                    // 人数
                    TextView detailNum = (TextView) detailRow.findViewById(R.id.detail_num);
                    detailNum.setText(ssbAdultPemsNum.toString());
                    perRoom.addView(detailRow);
                }
            }

            // Closes the night with its total from totalPricePerStay, taken from the data rather
            // than summed from the rows above.
            TableRow sumRow = (TableRow) getLayoutInflater(null).inflate(R.layout.rv_cfrm_stay_sum, null);
            TextView sumPrice = (TextView) sumRow.findViewById(R.id.sum_price);

            sumPrice.setText(detailPriceFormat.format(Integer.valueOf(pricePerStay.totalPricePerStay)));
            perRoom.addView(sumRow);
            // The night's row, with its nested table complete, is added to the outer table in
            // rsvDetailInfo order.
            rate_details.addView(row);
        }

        // A final division row below all nights. Its border gets a 10dp height, 15 pixels at
        // density 1.5, and the black line drawable.
        TableRow separatorRow = (TableRow) getLayoutInflater(null).inflate(R.layout.rv_cfrm_stay_division, null);
        View border = separatorRow.findViewById(R.id.black_border);
        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                (int) (10 * density + 0.5f));
        border.setBackgroundResource(R.drawable.border_black_line);
        border.setLayoutParams(layoutParams);
        rate_details.addView(separatorRow);

        // With a coupon, its name row is shown and filled; without one, the row is hidden.
        if (TextUtils.isEmpty(reservationComfirm.discountCouponId)) {
            root.findViewById(R.id.discount_coupon_name_container).setVisibility(View.GONE);
        } else {
            root.findViewById(R.id.discount_coupon_name_container).setVisibility(View.VISIBLE);
            ((TextView) root.findViewById(R.id.discount_coupon_name))
                    .setText(reservationComfirm.discountCouponName);
        }

        // Reused for the amount to pay: payReal in red at 20dp, 円 plus two spaces in red at 16dp,
        // then a gray 12dp tax note.
        ssb.clear();
        ssb.append(priceFormat.format(Integer.valueOf(reservationComfirm.payReal)));
        ssb.setSpan(new ForegroundColorSpan(Color.RED), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new AbsoluteSizeSpan((int) (20 * density + 0.5f)), 0, ssb.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanMark = ssb.length();
        ssb.append("円  ");
        ssb.setSpan(new ForegroundColorSpan(Color.RED), spanMark, ssb.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new AbsoluteSizeSpan((int) (16 * density + 0.5f)), spanMark, ssb.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanMark = ssb.length();
        ssb.append("（税込・サービス料込）");
        ssb.setSpan(new ForegroundColorSpan(Color.GRAY), spanMark, ssb.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new AbsoluteSizeSpan((int) (12 * density + 0.5f)), spanMark, ssb.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The same styled text goes to two views. Only the first then gains the online card
        // settlement icon when creditCardSettle is "1".
        TextView totalPriceRoomRatesCircumscribedPrice = (TextView) root.findViewById(R.id.total_price_room_rates_circumscribed_price);
        totalPriceRoomRatesCircumscribedPrice.setText(ssb);
        TextView totalPrice = (TextView) root.findViewById(R.id.total_price);
        totalPrice.setText(ssb);

        if (TextUtils.equals(reservationComfirm.creditCardSettle, "1")) {
            totalPriceRoomRatesCircumscribedPrice.append(" ");
            totalPriceRoomRatesCircumscribedPrice.append(Html.fromHtml(
                    "<img src=\"ic_reserved_onlinecard_settlement\" />",
                    new DrawableImageGetter(ctx.getApplicationContext()), null));
        }

        ((TextView) root.findViewById(R.id.plan_price)).setText(priceFormat
                .format(Integer.valueOf(reservationComfirm.totalPrice)));
        // With a coupon, a positive discount is shown with a leading minus, so 500 becomes -500
        // after formatting. 0 or a negative value is formatted as it is.
        if (TextUtils.isEmpty(reservationComfirm.discountCouponId)) {
            root.findViewById(R.id.discount_price_container).setVisibility(View.GONE);
        } else {
            root.findViewById(R.id.discount_price_container).setVisibility(View.VISIBLE);
            if (Integer.valueOf(reservationComfirm.discountPrice) > 0) {
                ((TextView) root.findViewById(R.id.discount_price)).setText("-"
                        + priceFormat.format(Integer.valueOf(reservationComfirm.discountPrice)));
            } else {
                ((TextView) root.findViewById(R.id.discount_price)).setText(priceFormat
                        .format(Integer.valueOf(reservationComfirm.discountPrice)));
            }
        }

        // The two point amounts are summed. A total of 0 is shown without a sign and any other
        // total with a leading minus, so 300 and 200 give -500.
        if ((Integer.valueOf(reservationComfirm.usePoint) + Integer
                .valueOf(reservationComfirm.useCommonPoint)) == 0) {
            ((TextView) root.findViewById(R.id.usage_point)).setText(priceFormat
                    .format(Integer.valueOf(reservationComfirm.usePoint)
                            + Integer.valueOf(reservationComfirm.useCommonPoint)));
        } else {
            ((TextView) root.findViewById(R.id.usage_point)).setText("-"
                    + priceFormat.format(Integer.valueOf(reservationComfirm.usePoint)
                            + Integer.valueOf(reservationComfirm.useCommonPoint)));
        }

        ((TextView) root.findViewById(R.id.payment_price)).setText(priceFormat
                .format(Integer.valueOf(reservationComfirm.payReal)));

        // おしらせ文言
        TextView paymentPriceCircumscribedPrice = (TextView) root
                .findViewById(R.id.pay_ikinari_free_bottom);
        // The withdrawal note below the amount to pay appears only for online card settlement.
        if (TextUtils.equals(reservationComfirm.creditCardSettle, "1")) {
            paymentPriceCircumscribedPrice.setText("※今回ご利用のオンラインカード決済のお引き落とし金額となります。");
            paymentPriceCircumscribedPrice.setVisibility(View.VISIBLE);
        } else {
            paymentPriceCircumscribedPrice.setVisibility(View.GONE);
        }

        // Uses the service value parsed for the rate line, so the service row and the tax note
        // follow the same condition.
        if (service > 0) {
            ((TextView) root.findViewById(R.id.service_price)).setText("+" + priceFormat.format(service));
            ((LinearLayout) root.findViewById(R.id.service_price_container)).setVisibility(View.VISIBLE);
        } else {
            ((LinearLayout) root.findViewById(R.id.service_price_container)).setVisibility(View.GONE);
        }

        // Online card settlement fills card number, expiry and holder, and shows the card borders,
        // line and phone container. Any other value shows pay-at-hotel text and hides them.
        if (TextUtils.equals(reservationComfirm.creditCardSettle, "1")) {
            ((TextView) root.findViewById(R.id.payment_method)).setText("オンラインカード決済でお支払い");
            ((TextView) root.findViewById(R.id.credit_card_no)).setText(reservationComfirm.creditCardInfo
                    .creditCardNo);
            // A year shorter than four characters is shown as "**", the year, "/" and the month. A
            // four-character year is shown without the prefix.
            if (reservationComfirm.creditCardInfo.creditCardLimitYear.length() < 4) {
                String cardChk = "**"
                        + reservationComfirm.creditCardInfo.creditCardLimitYear
                        + "/"
                        + reservationComfirm.creditCardInfo.creditCardLimitMonth;
                ((TextView) root.findViewById(R.id.credit_card_date)).setText(cardChk);
            } else {
                ((TextView) root.findViewById(R.id.credit_card_date)).setText(
                        reservationComfirm.creditCardInfo.creditCardLimitYear + "/"
                                + reservationComfirm.creditCardInfo.creditCardLimitMonth);
            }
            ((TextView) root.findViewById(R.id.jpnumber)).setText(
                    reservationComfirm.creditCardInfo.creditCardOwner);

            // The card number container gets the top background here because more card rows follow
            // it. In the other branch it stands alone and gets the single background.
            ListBackgroundUtils.setTopBackground(root.findViewById(R.id.credit_card_no_container));
            root.findViewById(R.id.view_border_top).setVisibility(View.VISIBLE);
            root.findViewById(R.id.view_border_bottom).setVisibility(View.VISIBLE);
            root.findViewById(R.id.card_line).setVisibility(View.VISIBLE);
            root.findViewById(R.id.tell_number_container).setVisibility(View.VISIBLE);

            // カード情報登録 登録する:1/登録しない:2
            if (!TextUtils.equals(reservationComfirm.creditCardInfo.creditCardSaveFlg, "2")) {
                ((TextView) root.findViewById(R.id.cardinfo_torock)).setVisibility(View.VISIBLE);
                ((TextView) root.findViewById(R.id.cardinfo_torock))
                        .setText(TextUtils.equals(reservationComfirm.creditCardInfo.creditCardSaveFlg, "1") ? "このカード情報を登録する"
                                : "このカード情報を登録しない");
            } else {
                ((TextView) root.findViewById(R.id.cardinfo_torock)).setVisibility(View.GONE);
            }
            // 常に非表示
            ((TextView) root.findViewById(R.id.cardinfo_torock)).setVisibility(View.GONE);

            ((TextView) root.findViewById(R.id.tell_number)).setText(getResources().getString(
                    R.string.reservation_card_tell_number));
        } else {
            // Without card settlement, only the payment method row remains, so its container takes
            // the single background.
            ListBackgroundUtils.setSingleBackground(root.findViewById(R.id.credit_card_no_container));
            root.findViewById(R.id.view_border_top).setVisibility(View.GONE);
            root.findViewById(R.id.view_border_bottom).setVisibility(View.GONE);
            root.findViewById(R.id.card_line).setVisibility(View.GONE);
            root.findViewById(R.id.tell_number_container).setVisibility(View.GONE);
            ((TextView) root.findViewById(R.id.payment_method)).setText("現地宿泊施設でお支払い");
        }

        ((TextView) root.findViewById(R.id.post1comstra)).setText(reservationComfirm.cap.capName1Kj
                + " " + reservationComfirm.cap.capName2Kj);
        ((TextView) root.findViewById(R.id.post1comstraKn)).setText(reservationComfirm.cap.capName1Kn
                + " " + reservationComfirm.cap.capName2Kn);
        // Builds the address as 〒, zip1, a hyphen, zip2, a new line, then the prefecture followed
        // by the rest of the address.
        StringBuffer strBuffer = new StringBuffer();
        strBuffer.append("〒").append(reservationComfirm.cap.zip1).append("-").append(reservationComfirm.cap.zip2).append("\n").append(reservationComfirm.cap.prefectures).append(reservationComfirm.cap.address);
        ((TextView) root.findViewById(R.id.address)).setText(strBuffer);
        ((TextView) root.findViewById(R.id.representative)).setText(reservationComfirm.cap.tel);
        ((TextView) root.findViewById(R.id.maximum_number_of_people))
                .setText(ReservationActivity.AGE_LABELS[Integer.valueOf(reservationComfirm.cap.ages)]);
        ((TextView) root.findViewById(R.id.mail_address))
                .setText(reservationComfirm.memberEMail);

        ((TextView) root.findViewById(R.id.responser)).setText(reservationComfirm.memberName);

        // The three request sections are shown or hidden first; the backgrounds chosen below
        // depend on which of them ended up visible.
        View questAns = root.findViewById(R.id.question_and_answer_container);
        View bookRequests = root.findViewById(R.id.booking_request_container);
        View brochureReq = root.findViewById(R.id.brochure_request);
        // The question section shows when there are question contents or the plan's ansNcssryFlg
        // is "1". An empty reply then reads 未回答, and the EditText is disabled, unfocusable and
        // unclickable so it only displays.
        if (TextUtils.isEmpty(reservationComfirm.questContents)
                && !TextUtils.equals(reservationPlan.plan.ansNcssryFlg, "1")) {
            questAns.setVisibility(View.GONE);
        } else {
            ((TextView) root.findViewById(R.id.questions)).setText(reservationComfirm.questContents);
            ((EditText) root.findViewById(R.id.reply_about_answers)).setText(TextUtils
                    .isEmpty(reservationComfirm.reply) ? "未回答" : reservationComfirm.reply);
            ((EditText) root.findViewById(R.id.reply_about_answers)).setEnabled(false);
            ((EditText) root.findViewById(R.id.reply_about_answers)).setFocusable(false);
            ((EditText) root.findViewById(R.id.reply_about_answers)).setClickable(false);
            questAns.setVisibility(View.VISIBLE);
        }

        // The booking request shows when the plan's yadRequestFlg is "1" or a request exists. An
        // empty one reads 未回答, and the field is made read-only like the reply.
        if (!TextUtils.equals(reservationPlan.plan.yadRequestFlg, "1")
                && TextUtils.isEmpty(reservationComfirm.yadRequest)) {
            bookRequests.setVisibility(View.GONE);
        } else {
            ((EditText) root.findViewById(R.id.booking_request)).setText(TextUtils
                    .isEmpty(reservationComfirm.yadRequest) ? "未回答" : reservationComfirm.yadRequest);
            ((EditText) root.findViewById(R.id.booking_request)).setEnabled(false);
            ((EditText) root.findViewById(R.id.booking_request)).setFocusable(false);
            ((EditText) root.findViewById(R.id.booking_request)).setClickable(false);
            bookRequests.setVisibility(View.VISIBLE);
        }

        // ここを表示するか判定
        if (!TextUtils.isEmpty(reservationPlan.plan.pamphKakuninFlg)) {
            ((TextView) root.findViewById(R.id.pankhlet)).setText(TextUtils.equals(
                    reservation.pamphletRequestFlg, "1") ? "希望する" : "希望しない");
            // Any non-empty pamphKakuninFlg shows the brochure row. Its answer comes from the
            // reservation's pamphletRequestFlg, where "1" reads 希望する.
            brochureReq.setVisibility(View.VISIBLE);
        } else {
            brochureReq.setVisibility(View.GONE);
        }

        // どのタイトルも表示しなくていい場合はタイトルすらも表示しない。
        if (questAns.getVisibility() == View.GONE && bookRequests.getVisibility() == View.GONE
                && brochureReq.getVisibility() == View.GONE) {
            // With all three sections hidden, the whole block and its title are hidden too.
            root.findViewById(R.id.requests_and_question).setVisibility(View.GONE);
            root.findViewById(R.id.requests_and_question_title).setVisibility(View.GONE);
        } else {
            // Backgrounds follow each section's position among the visible ones: top, middle,
            // bottom or single. With questions and brochure visible and requests hidden, questAns
            // gets the top background and brochureReq the bottom one.
            if (questAns.getVisibility() == View.VISIBLE) {
                if (bookRequests.getVisibility() == View.VISIBLE
                        || brochureReq.getVisibility() == View.VISIBLE) {
                    ListBackgroundUtils.setTopBackground(questAns);// 先頭
                } else {
                    ListBackgroundUtils.setSingleBackground(questAns);// 単独
                }
            }
            // Requests get the middle background only when both neighbours are visible. They get
            // bottom when only questions precede them, top when only the brochure follows, and
            // single when alone.
            if (bookRequests.getVisibility() == View.VISIBLE) {
                if (questAns.getVisibility() == View.VISIBLE
                        && brochureReq.getVisibility() == View.VISIBLE) {
                    ListBackgroundUtils.setMiddleBackground(bookRequests);// 中間
                } else if (questAns.getVisibility() == View.VISIBLE) {
                    ListBackgroundUtils.setBottomBackground(bookRequests);// 最後
                } else if (brochureReq.getVisibility() == View.VISIBLE) {
                    ListBackgroundUtils.setTopBackground(bookRequests);// 先頭
                } else {
                    ListBackgroundUtils.setSingleBackground(bookRequests);// 単独
                }
            }
            // The brochure row is always last when visible, so it is either the bottom or the only
            // row.
            if (brochureReq.getVisibility() == View.VISIBLE) {
                if (questAns.getVisibility() == View.VISIBLE
                        || bookRequests.getVisibility() == View.VISIBLE) {
                    ListBackgroundUtils.setBottomBackground(brochureReq);// 最後
                } else {
                    ListBackgroundUtils.setSingleBackground(brochureReq);// 単独
                }
            }
            root.findViewById(R.id.requests_and_question).setVisibility(View.VISIBLE);
            root.findViewById(R.id.requests_and_question_title).setVisibility(View.VISIBLE);
        }

        ((ReservationDepositView) root.findViewById(R.id.deposit)).setDeposit(reservationComfirm.deposit);
        ((ReservationCancelView) root.findViewById(R.id.cancel)).setCancel(reservationComfirm.cancel);

        // An empty price memo shows four common_caption_separator strings in its place.
        if (TextUtils.isEmpty(reservationComfirm.priceMemo)) {
            ((TextView) root.findViewById(R.id.price_memo)).setText(new StringBuilder()
                    .append(getString(R.string.common_caption_separator))
                    .append(getString(R.string.common_caption_separator))
                    .append(getString(R.string.common_caption_separator))
                    .append(getString(R.string.common_caption_separator)));
        } else {
            ((TextView) root.findViewById(R.id.price_memo))
                    .setText(reservationComfirm.priceMemo);
        }

        // Both guide links get listeners that hold this fragment and the activity.
        root.findViewById(R.id.usage_point_guide).setOnClickListener(new UsagePointGuideClickListener(this, ctx));

        root.findViewById(R.id.point_rule).setOnClickListener(new PointRuleClickListener(this, ctx));

        // Each notification row appears only when the matching MemberInfo flag is "0". Its text
        // then comes from the reservationComfirm value.
        final View ntfcRedepContainer = root.findViewById(R.id.ns_notification_redep_container);
        final View ntfcMantakContainer = root.findViewById(R.id.ns_notification_mantak_container);
        final View infoFromYadContainer = root.findViewById(R.id.ns_info_from_yad_container);

        // Campaign notification choice: "1" reads 受け取る and anything else reads 受け取らない.
        if (TextUtils.equals(memberInfo.cldmPermission, "0")) {
            ((TextView) root.findViewById(R.id.ns_notification_redep_msg))
                    .setText(TextUtils.equals(reservationComfirm.cldmPermission, "1") ? "受け取る"
                            : "受け取らない");
            ntfcRedepContainer.setVisibility(View.VISIBLE);
        } else {
            ntfcRedepContainer.setVisibility(View.GONE);
        }

        // The mail magazine choice treats "H", not "1", as 受け取る.
        if (TextUtils.equals(memberInfo.mailMagRcvFlg, "0")) {
            ((TextView) root.findViewById(R.id.ns_notification_mantak_msg))
                    .setText(TextUtils.equals(reservationComfirm.mailMagRcvFlg, "H") ? "受け取る"
                            : "受け取らない");
            // Only when the confirmation's flag is "H" are the area and closed-info rows shown.
            // The area reads その他 for prefectureCd "999998" and the PrefectureHelper name
            // otherwise.
            if (TextUtils.equals(reservationComfirm.mailMagRcvFlg, "H")) {
                root.findViewById(R.id.ns_mailmag_kanto)
                        .setVisibility(View.VISIBLE);
                root.findViewById(R.id.ns_closed_info_line1)
                        .setVisibility(View.VISIBLE);
                ((TextView) root.findViewById(R.id.ns_closed_info_msg))
                        .setText(TextUtils.equals(reservationComfirm.closedMailmagRcvFlg, "1") ? "受け取る"
                                : "受け取らない");
                ((TextView) root.findViewById(R.id.ns_mailmag_kanto_msg))
                        .setText("999998".equals(reservationComfirm.prefectureCd) ? "その他" : prefHelper
                                .getName(reservationComfirm.prefectureCd));
            } else {
                root.findViewById(R.id.ns_mailmag_kanto)
                        .setVisibility(View.GONE);
                root.findViewById(R.id.ns_closed_info_line1)
                        .setVisibility(View.GONE);
            }
            ntfcMantakContainer.setVisibility(View.VISIBLE);
        } else {
            ntfcMantakContainer.setVisibility(View.GONE);
        }

        // The lodging mail row follows the same rule: shown for member flag "0", with "H" reading
        // 受け取る.
        if (TextUtils.equals(memberInfo.capMailmagRcvFlg, "0")) {
            ((TextView) root.findViewById(R.id.ns_info_from_yad_msg))
                    .setText(TextUtils.equals(reservationComfirm.capMailmagRcvFlg, "H") ? "受け取る"
                            : "受け取らない");
            infoFromYadContainer.setVisibility(View.VISIBLE);
        } else {
            infoFromYadContainer.setVisibility(View.GONE);
        }

        View notificationTitleNoSet = root.findViewById(R.id.ns_notification_title_no_set);
        View notificationContainer = root.findViewById(R.id.ns_notification_container);
        // The notification title and container are hidden when none of the three rows is shown.
        // Otherwise the backgrounds follow the same top, middle, bottom and single rule as the
        // request sections.
        if (ntfcRedepContainer.getVisibility() == View.GONE && ntfcMantakContainer.getVisibility() == View.GONE
                && infoFromYadContainer.getVisibility() == View.GONE) {
            notificationContainer.setVisibility(View.GONE);
            notificationTitleNoSet.setVisibility(View.GONE);
        } else {
            notificationContainer.setVisibility(View.VISIBLE);
            notificationTitleNoSet.setVisibility(View.VISIBLE);
            if (ntfcRedepContainer.getVisibility() == View.VISIBLE) {
                if (ntfcMantakContainer.getVisibility() == View.VISIBLE
                        || infoFromYadContainer.getVisibility() == View.VISIBLE) {
                    ListBackgroundUtils.setTopBackground(ntfcRedepContainer);
                } else {
                    // 単独
                    ListBackgroundUtils.setSingleBackground(ntfcRedepContainer);
                }
            }
            if (ntfcMantakContainer.getVisibility() == View.VISIBLE) {
                if (ntfcRedepContainer.getVisibility() == View.VISIBLE
                        && infoFromYadContainer.getVisibility() == View.VISIBLE) {
                    ListBackgroundUtils.setMiddleBackground(ntfcMantakContainer);
                } else if (ntfcRedepContainer.getVisibility() == View.VISIBLE) {
                    ListBackgroundUtils.setBottomBackground(ntfcMantakContainer);
                } else if (infoFromYadContainer.getVisibility() == View.VISIBLE) {
                    ListBackgroundUtils.setTopBackground(ntfcMantakContainer);
                } else {
                    // 単独
                    ListBackgroundUtils.setSingleBackground(ntfcMantakContainer);
                }
            }
            if (infoFromYadContainer.getVisibility() == View.VISIBLE) {
                if (ntfcRedepContainer.getVisibility() == View.VISIBLE
                        || ntfcMantakContainer.getVisibility() == View.VISIBLE) {
                    ListBackgroundUtils.setBottomBackground(infoFromYadContainer);
                } else {
                    // 単独
                    ListBackgroundUtils.setSingleBackground(infoFromYadContainer);
                }
            }
        }

        final Button reservationConfirmReportonyoyakuButton = (Button) root
                .findViewById(R.id.reservation_confirm_reportonyoyaku_button);
        final Button reservationConfirmGobackButton = (Button) root
                .findViewById(R.id.reservation_confirm_goback_button);
        final Button reservationConfirmSendButton = (Button) root
                .findViewById(R.id.reservation_confirm_send_button);
        // All three buttons are enabled on every fill, and each listener receives this fragment
        // together with all three buttons.
        reservationConfirmReportonyoyakuButton.setEnabled(true);
        reservationConfirmGobackButton.setEnabled(true);
        reservationConfirmSendButton.setEnabled(true);
        reservationConfirmReportonyoyakuButton
                .setOnClickListener(new ReportonyoyakuButtonClickListener(this,
                        reservationConfirmReportonyoyakuButton, reservationConfirmGobackButton,
                        reservationConfirmSendButton));
        reservationConfirmGobackButton
                .setOnClickListener(new GobackButtonClickListener(this,
                        reservationConfirmReportonyoyakuButton, reservationConfirmGobackButton,
                        reservationConfirmSendButton));
        // Looks the send button up by id again; it is the same view as
        // reservationConfirmSendButton.
        root.findViewById(R.id.reservation_confirm_send_button)
                .setOnClickListener(new SendButtonClickListener(this,
                        reservationConfirmReportonyoyakuButton, reservationConfirmGobackButton,
                        reservationConfirmSendButton));

        SpannableStringBuilder ss;
        // The terms notice links the reservation terms, ID terms and privacy policy, with URLs
        // from string resources. When the member check in AppPreferences returns true, a fourth
        // link is added and the notice title switches to clipboard_contor_title.
        if (!net.brisavik.android.util.AppPreferences.isPontaMember(ctx)) {
            ss = HtmlUtils
                    .fromHtml(
                            ctx,
                            "ご予約の際には、<a href='"
                                    + getString(R.string.reservation_youyaku_url)
                                    + "'>サンプル宿予約サービス利用規約</a>及び<a href='"
                                    + getString(R.string.reservation_rcruteid_youyaku_url)
                                    + "'>サンプルID規約</a>、<a href='"
                                    + getString(R.string.reservation_privacypolicy_url)
                                    + "'>プライバシーポリシー </a>をご確認下さい。");
        } else {
            ss = HtmlUtils
                    .fromHtml(
                            ctx,
                            "ご予約の際には、<a href='"
                                    + getString(R.string.reservation_youyaku_url)
                                    + "'>サンプル宿予約サービス利用規約</a>及び<a href='"
                                    + getString(R.string.reservation_rcruteid_youyaku_url)
                                    + "'>サンプルID規約</a>、<a href='"
                                    + getString(R.string.reservation_privacypolicy_url)
                                    + "'>プライバシーポリシー </a>、<a href='"
                                    + getString(R.string.ponta_web_kaiin_youyaku_url)
                                    + "'>Ponta Web会員規約</a>をご確認下さい。");
            ((TextView) root.findViewById(R.id.reservation_confirm_inspection_msg_title))
                    .setText(R.string.clipboard_contor_title);
        }
        ((TextView) root.findViewById(R.id.reservation_confirm_inspection_msg))
                .setText(ss);
        ((TextView) root.findViewById(R.id.reservation_confirm_inspection_plan))
                .setText(ss);

        // LinkMovementMethod makes the a tags in both texts respond to taps; both views share the
        // one instance.
        MovementMethod movementMethod = LinkMovementMethod.getInstance();
        ((TextView) root.findViewById(R.id.reservation_confirm_inspection_msg))
                .setMovementMethod(movementMethod);
        ((TextView) root.findViewById(R.id.reservation_confirm_inspection_plan))
                .setMovementMethod(movementMethod);
    }

    /**
     * Entry point for the screen's data. The guest fields must be copied into reservation before
     * the views are filled, and the listener is called last so it sees the updated reservation.
     * onAttach must already have set dataChangedListener, and the view must exist for
     * populateViews.
     */
    public void setReservationData(Reservation reservation, ReservationPlan reservationPlan,
            ReservationComfirm reservationComfirm, MemberInfo memberInfo) {
        this.reservation = reservation;
        this.reservationPlan = reservationPlan;
        this.reservationComfirm = reservationComfirm;
        this.memberInfo = memberInfo;

        copyReservationFields();
        populateViews();

        dataChangedListener.onReservationDataChanged(this.reservation);
    }

    /**
     * Throws a ClassCastException naming the activity when it lacks either listener interface. It
     * then prepares the prefecture helper, the density and the two DecimalFormat patterns that
     * populateViews uses.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            comfirmListener = (ReservationComfirmListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement ReservationComfirmListener");
        }
        try {
            dataChangedListener = (ReservationDataChangedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement ReservationDataChangedListener");
        }
        prefHelper = new PrefectureHelper(activity.getApplicationContext());
        Resources resources = activity.getApplicationContext().getResources();
        // Taken from the application context's display metrics; read only once here, when the
        // fragment is attached.
        density = resources.getDisplayMetrics().density;
        detailPriceFormat = new DecimalFormat(getString(R.string.detail_price_format));
        priceFormat = new DecimalFormat(getString(R.string.price_format));

    }

    /**
     * Reads the A/B test with id "3330_0" once and keeps its group only for A, H, I, J or K. A
     * missing test or any other group leaves abTestGroup null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A/Bテスト
        AbTest abTest = AbTestManager.getInstance(getActivity()).getAbTest("3330_0");
        if (abTest != null
                && (TextUtils.equals(abTest.group, "A") || TextUtils.equals(abTest.group, "H")
                        || TextUtils.equals(abTest.group, "I") || TextUtils.equals(abTest.group, "J") || TextUtils
                            .equals(abTest.group, "K"))) {
            abTestGroup = abTest.group;
        }

        // Keeps this instance across configuration changes, so the stored data and abTestGroup
        // survive while the views are recreated.
        setRetainInstance(true);
    }

    /**
     * Only inflates the layout. attachToRoot is false because the fragment framework adds the
     * returned view to parent, and nothing is filled until setReservationData.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.reservation_comfirm_fragment, parent, false);
        return view;
    }

}
