package net.brisavik.android.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentActivity;

import app.dialog.SingleChoiceDialog;
import app.search.AppSettings;
import io.flutter.embedding.engine.FlutterEngineCache;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.brisavik.android.AppHost;
import net.brisavik.android.R;
import net.brisavik.android.activity.DiscountCouponDetailActivity;
import net.brisavik.android.activity.PlanDetailActivity;
import net.brisavik.android.activity.ReservationDetailActivity;
import net.brisavik.android.ui.fragment.reservation.ReservationPaymentFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * D1: a signed-in member books a plan from its detail, opened by the main screen's bridge: input,
 * payment, confirm, complete. The server fixes the A/B cases the steps read.
 */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {

    private StubServer server;

    @Before
    public void signIn() throws Exception {
        server = Member.signIn();
        // Guests start at none (YADO_0029 X); the steps' plain submit buttons (SMJALAN_21276 X).
        fixCase("YADO_0029", "X_YADO_0029");
        fixCase("SMJALAN_21276", "SMJALAN_21276_X");
        fixCase("SMJALAN_20468", "SMJALAN_20468_X");
    }

    @After
    public void unfixCases() {
        for (Map<String, Object> test : tests()) {
            test.remove("fixed");
        }
        // The cards the bookings saved.
        ((Map<?, ?>) server.dataSet("member").get("member")).remove("cards");
    }

    @Test
    public void bookAPlanShowsAndStoresTheReservation() throws Exception {
        // Input: the member's name comes filled in; check-in at 18:00 and one adult are chosen.
        Activity shown = openBooking("P1", "R1");
        assertTrue(AppHost.awaitText(shown, "タビノ", 10000).toString(), AppHost.texts(shown).contains("タビノ"));
        // Check-in is offered up to the hotel's last time (24:00).
        Spinner checkIn = step(shown, "input_fragment").findViewById(R.id.checkin_spinner);
        assertEquals("24:00", checkIn.getItemAtPosition(checkIn.getCount() - 1).toString());
        shown = submitInput(shown, R.id.man_increase);

        // Payment, at the hotel: the plan's price for one adult a night.
        assertTrue(AppHost.awaitText(shown, "9,800", 10000).toString(), AppHost.texts(shown).contains("9,800"));
        shown = next(shown, "payment_fragment", R.id.submit);

        // Confirm: the change and cancel deadlines, the day before the stay.
        assertTrue(AppHost.awaitText(shown, "変更　　　：2027/01/08\nキャンセル：2027/01/08", 10000).toString(), AppHost.texts(shown).contains("変更　　　：2027/01/08\nキャンセル：2027/01/08"));
        assertEquals("予約を確定する", ((TextView) step(shown, "confirm_fragment").findViewById(R.id.btn_confirm)).getText().toString());
        // Only that submit button shows: the agree and edit buttons stand hidden.
        assertFalse(step(shown, "confirm_fragment").findViewById(R.id.btn_agree_and_confirm).isShown());
        assertFalse(step(shown, "confirm_fragment").findViewById(R.id.btn_edit).isShown());
        // The step bar once, the date and total beside their labels, the button after what it confirms.
        List<String> confirm = AppHost.texts(shown);
        assertEquals(confirm.toString(), 1, Collections.frequency(confirm, "お支払い"));
        assertTrue(confirm.toString(), confirm.get(confirm.indexOf("チェックイン") + 1).startsWith("2027年1月9日"));
        assertEquals(confirm.toString(), confirm.indexOf("合計金額") + 1, confirm.indexOf("9,800"));
        assertTrue(confirm.toString(), confirm.indexOf("予約を確定する") > confirm.indexOf("お支払い金額"));
        shown = next(shown, "confirm_fragment", R.id.btn_confirm);

        Map<String, Object> stored = completed(shown);
        assertEquals("300001", stored.get("hotelId"));
        assertEquals("2027/01/09", stored.get("checkIn"));
        assertEquals("9800", stored.get("pay"));
        // The number and the time it was booked, each beside its label.
        List<String> done = AppHost.texts(shown);
        assertEquals(done.toString(), "予約番号", done.get(done.indexOf(stored.get("no")) - 1));
        assertTrue(done.toString(), done.get(done.indexOf("予約日時") + 1).matches("\\d{4}年.*分"));
        // The complete screen's rent-a-car banner, from the banner document.
        View banner = shown.findViewById(R.id.complete_rentacar_banner_layout);
        for (int i = 0; i < 50 && banner.getVisibility() != View.VISIBLE; i++) {
            AppHost.follow(shown, 100, 1000);
        }
        assertEquals(View.VISIBLE, banner.getVisibility());
        Activity detail = detailOf(shown, stored);
        // The booked check-in time, and the night's room with its guest and price.
        List<String> texts = AppHost.texts(detail);
        assertTrue(texts.toString(), Collections.indexOfSubList(texts, List.of("チェックイン時刻", "18:00")) >= 0
                && Collections.indexOfSubList(texts, List.of("1部屋", "大人：1名", "合計", "9,800円")) >= 0);
        // The points and their parts as the confirm step read them.
        List<String> points = confirm.subList(confirm.indexOf("獲得ポイント"), confirm.indexOf("獲得ポイント") + 8);
        assertTrue(points + " " + texts, points.contains("通常ポイント：196ポイント") && Collections.indexOfSubList(texts, points) >= 0);
    }

    /**
     * The hotel's coupon (1,000 off), got first, and 1,000 of the member's 1,200 points, offered in steps
     * of 100 on the payment step, come off the payment (confirm, the stored booking, its detail); the
     * points off the member's points.
     */
    @Test
    public void couponAndPointsComeOffThePaymentAndTheMembersPoints() throws Exception {
        @SuppressWarnings("unchecked")
        Map<String, Object> member = (Map<String, Object>) server.dataSet("member").get("member");
        Object points = member.get("points");
        try {
            getCoupon("C300010", "定山渓 湯けむり亭");
            Activity shown = submitInput(openBooking("300010", "P1", "R1", "20270109", 1), R.id.man_increase);
            View payment = step(shown, "payment_fragment");
            choose(shown, couponButton(shown), "1,000円引きクーポン（現地決済も可）");
            assertEquals("1200ポイント利用する", choose(shown, payment.findViewById(R.id.point_select_button), "1000ポイント利用する").get(1));
            assertEquals("13,800", ((TextView) payment.findViewById(R.id.pay_price_text)).getText().toString());

            shown = next(shown, "payment_fragment", R.id.submit);
            View confirm = step(shown, "confirm_fragment");
            assertEquals(List.of("-1,000円", "-1,000円", "13,800"), List.of(((TextView) confirm.findViewById(R.id.discount_coupon)).getText().toString(),
                    ((TextView) confirm.findViewById(R.id.point_coupon)).getText().toString(),
                    ((TextView) confirm.findViewById(R.id.pay_real)).getText().toString()));
            shown = next(shown, "confirm_fragment", R.id.btn_confirm);

            Map<String, Object> stored = completed(shown);
            assertEquals("13800", stored.get("pay"));
            assertEquals(200L, ((Number) member.get("points")).longValue());
            List<String> texts = AppHost.texts(detailOf(shown, stored));
            List<String> paid = texts.subList(texts.indexOf("合計金額"), texts.indexOf("合計金額") + 9);
            assertTrue(texts.toString(), paid.get(1).startsWith("15,800円") && paid.get(8).startsWith("13,800円") && paid.subList(2, 8).equals(
                    List.of("利用クーポン", "1,000円引きクーポン（-1000円）", "クーポン割引合計 -1000円", "利用ポイント", "1,000", "お支払い金額")));
        } finally {
            member.put("points", points);
        }
    }

    /** From the app's start: the main screen's page opens the hotel's coupon (goToCouponDetail), whose button gets it. */
    private static void getCoupon(String id, String hotelName) throws Exception {
        Activity main = AppHost.follow(AppHost.start(AppHost.launcherIntent()), 3000, 30000);
        FlutterEngineCache.getInstance().get("main").getDartExecutor().callFromDart("net.brisavik.flutter.main", "goToCouponDetail",
                Map.of("coupons", List.of(Map.of("couponId", id, "couponDiscountPrice", 1000)), "hotelName", hotelName));
        DiscountCouponDetailActivity detail = (DiscountCouponDetailActivity) AppHost.follow(main, 1000, 15000);
        AppHost.awaitText(detail, "クーポンを獲得しましょう。", 10000);
        detail.binding.submitButton.performClick();
        AppHost.awaitText(detail, detail.getString(R.string.text_coupon_detail_already_get), 10000);
    }

    /** The payment step's coupon button. */
    private static View couponButton(Activity shown) {
        return ((ReservationPaymentFragment) ((FragmentActivity) shown).getSupportFragmentManager().findFragmentByTag("payment_fragment")).couponButton;
    }

    /** Taps the button and the item of the choice it opens; the items offered. */
    private static List<String> choose(Activity shown, View button, String item) {
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SingleChoiceDialog choice = (SingleChoiceDialog) ((FragmentActivity) shown).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SingleChoiceDialog).findFirst().orElseThrow();
        ListView list = (ListView) ((ViewGroup) choice.getDialog().findViewById(android.R.id.content)).getChildAt(0);
        int position = choice.items.indexOf(item);
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
        return choice.items;
    }

    /** Another plan, a twin for two, in the case whose input button also tells the free cancellation. */
    @Test
    public void bookATwinForTwoWithFreeCancellationShown() throws Exception {
        fixCase("SMJALAN_20468", "SMJALAN_20468_A");
        fixCase("YADO_0021", "A_YADO_0021");
        Activity shown = openBooking("P2", "R2");
        // The header's rooms left (this case) and the time they were read, each beside its word.
        List<String> input = AppHost.texts(shown);
        assertEquals(input.toString(), List.of("室", "時点"), List.of(input.get(input.indexOf("残り") + 2), input.get(input.indexOf("残り") + 4)));
        String button = ((TextView) step(shown, "input_fragment").findViewById(R.id.submit)).getText().toString();
        assertTrue(button, button.endsWith("1月8日まで"));
        shown = submitInput(shown, R.id.man_increase, R.id.woman_increase);
        assertTrue(AppHost.awaitText(shown, "22,600", 10000).toString(), AppHost.texts(shown).contains("22,600"));
        // The hotel's coupon, which the stay reaches, is not offered: the member has not got it.
        assertFalse(couponButton(shown).isShown());
        shown = next(next(shown, "payment_fragment", R.id.submit), "confirm_fragment", R.id.btn_confirm);

        Map<String, Object> stored = completed(shown);
        assertEquals("P2", stored.get("plan"));
        assertEquals(2, stored.get("persons"));
        assertEquals("22600", stored.get("pay"));
    }

    /**
     * A stay under hotel 300006's travel support (20% off, as its plan detail offers it): the payment
     * step shows the discount in its own row, the confirm step the price less it, and that is booked.
     */
    @Test
    public void travelSupportIsTakenOffTheBooking() throws Exception {
        Activity shown = submitInput(openBooking("300006", "P1", "R1", "20270120", 2), R.id.man_increase, R.id.man_increase);
        View payment = step(shown, "payment_fragment");
        assertTrue(payment.findViewById(R.id.go_to_travel_discount_row).isShown());
        assertEquals(List.of("旅行支援 割引", "-8,400", "33,600"), List.of(((TextView) payment.findViewById(R.id.text_name)).getText().toString(),
                ((TextView) payment.findViewById(R.id.go_to_travel_discount_amount_text)).getText().toString(),
                ((TextView) payment.findViewById(R.id.pay_price_text)).getText().toString()));
        shown = next(shown, "payment_fragment", R.id.submit);
        List<String> confirm = AppHost.texts(shown);
        assertEquals(confirm.toString(), "33,600", confirm.get(confirm.indexOf("お支払い金額") + 1));
        shown = next(shown, "confirm_fragment", R.id.btn_confirm);
        assertEquals("33600", completed(shown).get("pay"));
    }

    /**
     * A room row holds its own views, not a copy of the form: その他の人数 opens its counters, and
     * each preset toggle tapped after it (each tap waits for the panel's fold) sets its guests.
     */
    @Test
    public void aRoomRowsTogglesOpenItsCountersAndSetItsGuests() throws Exception {
        Activity shown = openBooking("P1", "R1");
        View input = step(shown, "input_fragment");
        View room = ((ViewGroup) input.findViewById(R.id.rooms_layout)).getChildAt(0);
        assertNull(room.findViewById(R.id.submit));
        assertEquals("男性1名", ((ToggleButton) room.findViewById(R.id.plan_toggle_ids)).getText().toString());
        tap(room, R.id.plan_toggle_ids_5);
        assertTrue(room.findViewById(R.id.reservation_input_fragment_view_50).getHeight() > 0);
        tap(room, R.id.plan_toggle_ids);
        tap(room, R.id.plan_toggle_ids_2);
        assertTrue(((ToggleButton) room.findViewById(R.id.plan_toggle_ids_2)).isChecked());
        // One woman in the room: the booking goes on to payment.
        step(submitInput(shown), "payment_fragment");
    }

    private static void tap(View room, int toggle) {
        room.findViewById(toggle).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * D2: paying by card, a new card entered on the card page (its redirect hands the card token
     * back) is the payment step's card, shown with its expiry, and the booking takes its token. The
     * booking saves the card (its box stands checked): the next booking offers it, labelled with its
     * brand and last digits, and pays with it and its security code.
     */
    @Test
    public void bookWithANewCardThenWithTheSavedCard() throws Exception {
        Activity shown = submitInput(openBooking("P1", "R1"), R.id.man_increase);
        View payment = step(shown, "payment_fragment");
        payment.findViewById(R.id.checked_id_2).performClick();
        // The plan takes payment at the hotel too: the card's note says only how it is paid.
        assertEquals("オンラインカード決済でのお支払いとなります", ((TextView) payment.findViewById(R.id.payment_method_note_text)).getText().toString());
        enterNewCard(shown, payment);
        assertEquals("2035/08", ((TextView) payment.findViewById(R.id.card_expiration_text)).getText().toString());

        shown = next(next(shown, "payment_fragment", R.id.submit), "confirm_fragment", R.id.btn_confirm);
        assertEquals("1", completed(shown).get("cardSettle"));

        shown = submitInput(openBooking("P1", "R1"), R.id.man_increase);
        payment = step(shown, "payment_fragment");
        payment.findViewById(R.id.checked_id_2).performClick();
        assertEquals("Visa・末尾1111", ((TextView) payment.findViewById(R.id.reservation_payment_fragment_view_7)).getText().toString());
        assertEquals("2035年08月", ((TextView) payment.findViewById(R.id.card_expiration_text)).getText().toString());
        ((TextView) payment.findViewById(R.id.security_code_edit)).setText("123");
        shown = next(next(shown, "payment_fragment", R.id.submit), "confirm_fragment", R.id.btn_confirm);
        assertEquals("1", completed(shown).get("cardSettle"));
    }

    /**
     * A plan paid by online card only (P3) offers no payment at the hotel: it is booked by card. The
     * hotel's coupon got, paid at the hotel only, is not offered.
     */
    @Test
    public void cardOnlyPlanIsPaidByCard() throws Exception {
        getCoupon("C300002", "ホテル西新宿パーク");
        Activity shown = submitInput(openBooking("300002", "P3", "R3", "20270109", 1), R.id.man_increase);
        View payment = step(shown, "payment_fragment");
        assertFalse(couponButton(shown).isShown());
        assertEquals(View.GONE, payment.findViewById(R.id.payment_method_layout).getVisibility());
        assertFalse(payment.findViewById(R.id.checked_id).isShown());
        enterNewCard(shown, payment);
        shown = next(next(shown, "payment_fragment", R.id.submit), "confirm_fragment", R.id.btn_confirm);
        assertEquals("1", completed(shown).get("cardSettle"));
    }

    /** Paying by a new card whose save box stands checked, the confirm step tells that the card is saved. */
    @Test
    public void confirmTellsThatTheNewCardIsSaved() throws Exception {
        Activity shown = submitInput(openBooking("P1", "R1"), R.id.man_increase);
        View payment = step(shown, "payment_fragment");
        payment.findViewById(R.id.checked_id_2).performClick();
        enterNewCard(shown, payment);
        TextView register = step(next(shown, "payment_fragment", R.id.submit), "confirm_fragment").findViewById(R.id.register_card);
        assertTrue(register.isShown());
        assertEquals("このカード情報を登録する", register.getText().toString());
    }

    /** The payment step's new-card button, enabled by the card settings document, and a card typed into the card page. */
    private static void enterNewCard(Activity shown, View payment) throws Exception {
        TextView newCard = payment.findViewById(R.id.new_card_button);
        assertTrue(newCard.getText().toString(), newCard.isEnabled());
        newCard.performClick();
        Activity form = AppHost.follow(shown, 1000, 10000);
        WebView web = form.findViewById(R.id.web_view);
        String ok = InputCreditCardTest.submitCard(shadowOf(web).getLastLoadedUrl(), "4111111111111111", "TARO TABINO");
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, ok));
        shadowOf(shown).receiveResult(shadowOf(shown).getNextStartedActivityForResult().intent,
                shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** No guest in the room: the input's own check names the room and the booking stays on input. */
    @Test
    public void aRoomLeftEmptyStaysOnInput() throws Exception {
        Activity shown = submitInput(openBooking("P1", "R1"));
        step(shown, "input_fragment");
        // The dialog shows the messages with their spaces taken out.
        assertTrue(dialogTexts(shown).toString(),
                dialogTexts(shown).contains("1部屋目の宿泊人数を入力してください"));
    }

    /** More guests than the room type holds: the plan check's message is shown and input stays. */
    @Test
    public void tooManyGuestsForTheRoomStayOnInput() throws Exception {
        Activity shown = submitInput(openBooking("P1", "R1"), R.id.man_increase, R.id.woman_increase);
        step(shown, "input_fragment");
        assertTrue(dialogTexts(shown).toString(), dialogTexts(shown).contains("この部屋タイプには1名様までご宿泊いただけます"));
    }

    /**
     * C5: a search with a school child (300007, 2 nights, 2 rooms of 3 adults and 1 小学生): the plan detail lists
     * the child in each room and counts it in the total, and the booking, starting from the searched guests
     * (YADO_0029 A), takes the child at that total.
     */
    @Test
    public void aSchoolChildIsCountedOnThePlanDetailAndBooked() throws Exception {
        fixCase("YADO_0029", "A_YADO_0029");
        PlanDetailActivity detail = openPlanDetail(AppHost.follow(AppHost.start(AppHost.launcherIntent()), 3000, 30000),
                "300007", "P1", "R1", "20270120", 2, 2, Map.of("adults", 3, "elementarySchoolStudents", 1), 3000);
        assertTrue(AppHost.awaitText(detail, "448,000円〜", 15000).toString(), AppHost.texts(detail).contains("448,000円〜"));
        List<String> rates = texts(detail.roomRateTable, new ArrayList<>());
        assertEquals(rates.toString(), 4, Collections.frequency(rates, "大人：3名\n小学生：1名"));
        Activity shown = submitInput(reserve(detail));
        assertTrue(AppHost.awaitText(shown, "448,000", 10000).toString(), AppHost.texts(shown).contains("448,000"));
        shown = next(next(shown, "payment_fragment", R.id.submit), "confirm_fragment", R.id.btn_confirm);
        Map<String, Object> stored = completed(shown);
        assertEquals(List.of(8, "448000"), List.of(stored.get("persons"), stored.get("pay")));
        // Its detail: each night's rooms with their child, and a 合計金額 of what is paid.
        ReservationDetailActivity booked = (ReservationDetailActivity) detailOf(shown, stored);
        assertEquals(4, Collections.frequency(AppHost.texts(booked), "大人：3名\n小学生：1名"));
        assertTrue(booked.totalPriceText.getText() + " " + booked.payRealText.getText(), booked.totalPriceText.getText().toString().startsWith("448,000円")
                && booked.payRealText.getText().toString().startsWith("448,000円"));
    }

    /** C5: in the case that shows how many look at the hotel, a second look at its plan tells of the first. */
    @Test
    public void planDetailTellsOfOthersLookingAtTheHotel() throws Exception {
        fixCase("SMJALAN_21779", "SMJALAN_21779_A");
        openPlanDetail("P1", "R1", 3000);
        // Looked for as soon as the screen opens: the bar hides itself 4 s after it shows. The
        // shared server's counts last the run, so other tests' looks may count too.
        PlanDetailActivity again = openPlanDetail("P1", "R1", 500);
        String told = "この宿を[1-9][0-9]*人が見ています";
        List<String> shown = AppHost.awaitTexts(again, texts -> texts.stream().anyMatch(t -> t.matches(told)), 10000);
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.matches(told)));
    }

    /**
     * C5: once the app has its settings (the data's newer version, offered first on a fresh start, put
     * off), the plan detail's banner shows the signed-in member's nickname and points (1,200).
     */
    @Test
    public void planDetailShowsMemberPoints() throws Exception {
        FragmentActivity main = (FragmentActivity) AppHost.follow(AppHost.start(AppHost.launcherIntent()), 3000, 30000);
        AppHost.awaitTexts(main, t -> AppSettings.isPointAvailable(main)
                || main.getSupportFragmentManager().findFragmentByTag("dialog") != null, 10000);
        DialogFragment update = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog");
        if (update != null) {
            ((AlertDialog) update.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        }
        AppHost.awaitTexts(main, t -> AppSettings.isPointAvailable(main), 10000);
        PlanDetailActivity detail = openPlanDetail(main, "P2", "R2", 3000);
        AppHost.awaitText(detail, "1,200", 10000);
        assertTrue(detail.pointBanner.isShown());
        assertEquals(List.of("たろう", "1,200"), List.of(detail.nickNameText.getText().toString(), detail.pointText.getText().toString()));
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> tests() {
        return (List<Map<String, Object>>) server.dataSet("abtests").get("tests");
    }

    private void fixCase(String testId, String caseName) {
        for (Map<String, Object> test : tests()) {
            if (testId.equals(test.get("testId"))) {
                test.put("fixed", caseName);
            }
        }
    }

    /**
     * From the app's start: the main screen's page opens plan detail (goToPlanDetail) of hotel
     * 300001 for one adult on 2027/01/09, whose reserve button opens the booking.
     */
    private static Activity openBooking(String plan, String room) throws Exception {
        return openBooking("300001", plan, room, "20270109", 1);
    }

    /** The same for a hotel's plan, a day (yyyyMMdd) of one night and a number of adults. */
    private static Activity openBooking(String hotel, String plan, String room, String day, int adults) throws Exception {
        return reserve(openPlanDetail(AppHost.follow(AppHost.start(AppHost.launcherIntent()), 3000, 30000),
                hotel, plan, room, day, 1, 1, Map.of("adults", adults), 3000));
    }

    /** The detail's reserve button, tapped once the plan has loaded; the booking it opens. */
    private static Activity reserve(PlanDetailActivity detail) throws Exception {
        // Tapped once the plan has loaded: its room shows and the reserve button is enabled again.
        AppHost.awaitTexts(detail, t -> detail.roomNameText.length() > 0 && detail.bottomReserveButton.isEnabled(), 15000);
        detail.bottomReserveButton.performClick();
        return AppHost.follow(detail, 2000, 20000);
    }

    private static PlanDetailActivity openPlanDetail(String plan, String room, long quietMillis) throws Exception {
        return openPlanDetail(AppHost.follow(AppHost.start(AppHost.launcherIntent()), 3000, 30000), plan, room, quietMillis);
    }

    private static PlanDetailActivity openPlanDetail(Activity main, String plan, String room, long quietMillis) throws Exception {
        return openPlanDetail(main, "300001", plan, room, "20270109", 1, 1, Map.of("adults", 1), quietMillis);
    }

    private static PlanDetailActivity openPlanDetail(Activity main, String hotel, String plan, String room, String day, int nights,
            int rooms, Map<String, Integer> guests, long quietMillis) throws Exception {
        String next = LocalDate.parse(day, DateTimeFormatter.BASIC_ISO_DATE).plusDays(nights).format(DateTimeFormatter.BASIC_ISO_DATE);
        Map<String, Object> condition = new HashMap<>();
        condition.put("stayPeriod", new HashMap<>(Map.of("from", day + "T000000", "to", next + "T000000", "count", nights)));
        condition.put("roomCount", rooms);
        condition.put("guestCount", new HashMap<>(guests));
        Map<String, Object> args = new HashMap<>();
        args.put("hotelId", hotel);
        args.put("planCode", plan);
        args.put("roomCode", room);
        args.put("searchCondition", condition);
        FlutterEngineCache.getInstance().get("main").getDartExecutor()
                .callFromDart("net.brisavik.flutter.main", "goToPlanDetail", args);
        return (PlanDetailActivity) AppHost.follow(main, quietMillis, 20000);
    }

    /** Chooses check-in at 18:00, adds the guests (each button one tap) to the first room and goes on. */
    private static Activity submitInput(Activity shown, int... guests) throws Exception {
        View input = step(shown, "input_fragment");
        ((Spinner) input.findViewById(R.id.checkin_spinner)).setSelection(4);
        shadowOf(Looper.getMainLooper()).idle();
        View room = ((ViewGroup) input.findViewById(R.id.rooms_layout)).getChildAt(0);
        for (int guest : guests) {
            room.findViewById(guest).performClick();
        }
        input.findViewById(R.id.submit).performClick();
        return AppHost.follow(shown, 2000, 20000);
    }

    private static Activity next(Activity shown, String tag, int button) throws Exception {
        step(shown, tag).findViewById(button).performClick();
        return AppHost.follow(shown, 2000, 20000);
    }

    /** Complete: the number shown is the reservation the member's list now holds. */
    private Map<String, Object> completed(Activity shown) throws InterruptedException {
        AppHost.awaitTexts(shown, texts -> texts.stream().anyMatch(t -> t.matches("0R\\d{8}")), 10000);
        step(shown, "complete_fragment");
        String number = null;
        for (String text : AppHost.texts(shown)) {
            if (text.matches("0R\\d{8}")) {
                number = text;
            }
        }
        assertNotNull(AppHost.texts(shown).toString(), number);
        String shownNumber = number;
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> reservations = (List<Map<String, Object>>) server.dataSet("member").get("reservations");
        return reservations.stream().filter(r -> r.get("no").equals(shownNumber)).findFirst().orElseThrow();
    }

    /** 予約内容を確認する, tapped as a user does, opens the stored reservation's detail. */
    private static Activity detailOf(Activity shown, Map<String, Object> stored) throws Exception {
        ArrayList<View> found = new ArrayList<>();
        step(shown, "complete_fragment").findViewsWithText(found, "予約内容を確認する", View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(0);
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        Activity detail = AppHost.follow(shown, 1000, 15000);
        assertTrue(AppHost.awaitText(detail, (String) stored.get("no"), 10000).toString(), AppHost.texts(detail).contains(stored.get("no")));
        return detail;
    }

    private static List<String> dialogTexts(Activity shown) {
        List<String> out = new ArrayList<>();
        for (Fragment f : ((FragmentActivity) shown).getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                texts(((DialogFragment) f).getDialog().getWindow().getDecorView(), out);
            }
        }
        return out;
    }

    private static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    /** The booking step shown: its fragment's view, the flipper's current child. */
    private static View step(Activity shown, String tag) {
        View view = ((FragmentActivity) shown).getSupportFragmentManager().findFragmentByTag(tag).requireView();
        assertTrue(tag + " is not shown", view.isShown());
        return view;
    }
}
