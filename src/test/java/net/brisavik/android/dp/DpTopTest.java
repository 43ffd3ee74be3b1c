package net.brisavik.android.dp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Parcel;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import app.database.AirportDataSource;

import net.brisavik.android.AppHost;
import net.brisavik.android.R;
import net.brisavik.android.activity.DpAirportActivity;
import net.brisavik.android.activity.DpBridgePageActivity;
import net.brisavik.android.activity.DpDestinationActivity;
import net.brisavik.android.activity.DpFilterActivity;
import net.brisavik.android.activity.DpFlightCalendarActivity;
import net.brisavik.android.activity.DpHotelDetailActivity;
import net.brisavik.android.activity.DpHotelListActivity;
import net.brisavik.android.activity.DpItineraryActivity;
import net.brisavik.android.activity.DpKeywordHotelListActivity;
import net.brisavik.android.activity.DpKeywordSearchBasicInfoDialogActivity;
import net.brisavik.android.activity.DpKeywordSearchConditionActivity;
import net.brisavik.android.activity.DpOtherConditionActivity;
import net.brisavik.android.activity.DpPlanDetailActivity;
import net.brisavik.android.activity.DpPopupHotelDetailActivity;
import net.brisavik.android.activity.DpPopupHotelListActivity;
import net.brisavik.android.activity.DpSearchConditionActivity;
import net.brisavik.android.activity.DpTopActivity;
import net.brisavik.android.activity.DpTransitDetailDialogActivity;
import net.brisavik.android.activity.DpVacantSeatListActivity;
import net.brisavik.android.condition.DpBackupFlightKeys;
import net.brisavik.android.condition.DpSearchCondition;
import net.brisavik.android.model.DpRoomPlan;
import net.brisavik.android.provider.DpContract;
import net.brisavik.android.ui.DpCalendarView;
import net.brisavik.android.ui.JalanFooterBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** Part E: the package search top and the screens it leads to (search, list, hotel, plan, seats, cart, keyword search, bridge). */
@RunWith(RobolectricTestRunner.class)
public class DpTopTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = AppHost.startServer();
        AppHost.pointAt(server);
    }

    @Before
    public void storeVisitorId() {
        // The app's start stores the analytics visitor id (sc_vid) that the cart and the booking page
        // read. Robolectric starts an Application a test in one process, where the analytics facade
        // keeps the first one's store (a device starts one a process): this test's app stores it as
        // its start does.
        new net.brisavik.android.analytics.infrastructure.repository.DeviceRepositoryImpl(RuntimeEnvironment.getApplication()).getVisitorId();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private Activity top() throws Exception {
        return AppHost.follow(AppHost.start(new Intent(RuntimeEnvironment.getApplication(), DpTopActivity.class)), 1000, 10000);
    }

    private Activity click(Activity on, int id) throws Exception {
        on.findViewById(id).performClick();
        Activity shown = AppHost.follow(on, 1500, 10000);
        return shown;
    }

    @Test
    public void e1TopShowsSearchForm() throws Exception {
        Activity top = top();
        assertTrue(top.getClass().getName(), top instanceof DpTopActivity);
        assertTrue(AppHost.texts(top).toString(), AppHost.texts(top).containsAll(List.of("東京(羽田)", "人数・部屋数")));
        // The airport's word shows on its button: not in the colour of the button's own background.
        TextView departure = top.findViewById(R.id.departure_airports_button);
        assertNotEquals(departure.getBackgroundTintList().getDefaultColor(), departure.getCurrentTextColor());
        // The notice and the campaign banner from their settings documents.
        List<String> texts = AppHost.awaitText(top, "年末年始の航空券は早めのご予約がおすすめです。", 15000);
        assertTrue(texts.toString(), texts.contains("年末年始の航空券は早めのご予約がおすすめです。"));
        assertEquals(View.VISIBLE, top.findViewById(R.id.dp_banner_scroll_container_layout).getVisibility());
        // The JR tab opens on its default stations, named from the JR data.
        top.findViewById(R.id.jr_tab).performClick();
        AppHost.follow(top, 1500, 10000);
        View jr = ((DpTopActivity) top).getSelectedCarrierFragment().getView();
        assertEquals("東京", ((TextView) jr.findViewById(R.id.departure_airports_button)).getText().toString());
        assertEquals("新大阪", ((TextView) jr.findViewById(R.id.arrival_airports_button)).getText().toString());
        // Its return leg mirrors the stations and reads as such; the air form's controls stay hidden.
        assertEquals("新大阪 東京", ((TextView) jr.findViewById(R.id.return_airports_text)).getText() + " "
                + ((TextView) jr.findViewById(R.id.next_airports_text)).getText());
        for (int id : new int[] {R.id.next_airports_button, R.id.option_check_box, R.id.plan_type_check_box, R.id.last_consider_plan_cassette_simple}) {
            assertFalse(jr.getResources().getResourceEntryName(id), jr.findViewById(id).isShown());
        }
        // Its search goes on to the JR + hotel page, on this server, for the form's stations.
        ((JalanFooterBar) top.findViewById(R.id.footer_navigation)).getPositiveButton().performClick();
        String page = openedPage("dp/jr/jrw7711");
        assertTrue(page, page.contains("東京 → 新大阪"));
    }

    /** The page the app opened in the browser: on this server (host and port) at the path; its text. */
    private String openedPage(String path) throws Exception {
        Intent opened = null;
        for (long end = System.currentTimeMillis() + 15000; opened == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            opened = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(server.url().replaceFirst("^http", "https") + path, opened.getDataString().replaceFirst("\\?.*", ""));
        try (java.util.Scanner page = new java.util.Scanner(new java.net.URL(opened.getDataString()).openStream(), "UTF-8")) {
            return page.useDelimiter("\\A").next();
        }
    }

    @Test
    public void e3DepartureAirportPicker() throws Exception {
        Activity shown = click(top(), R.id.departure_airports_button);
        assertEquals(DpAirportActivity.class, shown.getClass());
    }

    @Test
    public void e4DestinationPicker() throws Exception {
        Activity shown = click(top(), R.id.destination_selection_layout);
        assertEquals(DpDestinationActivity.class, shown.getClass());
    }

    @Test
    public void e5FlightCalendar() throws Exception {
        Activity shown = click(top(), R.id.departure_dates_button);
        assertEquals(DpFlightCalendarActivity.class, shown.getClass());
        // The carrier's sales window opens no earlier than today: yesterday can't be picked.
        DpCalendarView days = shown.findViewById(R.id.dpcalendar_calendar);
        assertFalse(days.dateRange.getMinDate() + " < " + days.todayDate, days.dateRange.getMinDate().before(days.todayDate));
    }

    /**
     * The flight calendar on the sales period only the app's start saved (the top's own fetch failing,
     * the server gone after the start): the carrier's window bounds the days and reads above them.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void e5FlightCalendarOnThePeriodTheStartSaved() throws Exception {
        AppHost.follow(AppHost.start(AppHost.launcherIntent()), 3000, 30000);
        server.stop();
        DpTopActivity top = (DpTopActivity) top();
        Activity calendar = click(top, R.id.departure_dates_button);
        // The server's window of the top's carrier, moved on to start today.
        java.time.format.DateTimeFormatter ymd = java.time.format.DateTimeFormatter.ofPattern("yyyy/MM/dd");
        java.util.Map<String, Object> period = (java.util.Map<String, Object>) ((java.util.Map<String, Object>) server.dataSet("dp").get("salesPeriods"))
                .get(top.getSelectedCarrierId() == 1 ? "jal" : "ana");
        java.time.LocalDate from = java.time.LocalDate.parse((String) period.get("from"), ymd);
        java.time.LocalDate to = java.time.LocalDate.parse((String) period.get("to"), ymd)
                .plusDays(Math.max(0, java.time.temporal.ChronoUnit.DAYS.between(from, java.time.LocalDate.now(java.time.ZoneId.of("Asia/Tokyo")))));
        java.util.Calendar last = ((DpCalendarView) calendar.findViewById(R.id.dpcalendar_calendar)).dateRange.getMaxDate();
        assertEquals(to, java.time.LocalDate.of(last.get(java.util.Calendar.YEAR), last.get(java.util.Calendar.MONTH) + 1, last.get(java.util.Calendar.DATE)));
        assertTrue(calendar.findViewById(R.id.dper_range1_text).isShown());
    }

    @Test
    public void e1AirportsSyncFromServer() throws Exception {
        // The selected carrier's airports replace the ones shipped with the app (HND, CTS/ITM, OKA).
        int carrier = ((DpTopActivity) top()).getSelectedCarrierId();
        AirportDataSource airports = new AirportDataSource(RuntimeEnvironment.getApplication());
        assertEquals("東京(成田)", airports.getAirportName(carrier, "NRT"));
        assertNull(airports.getAirportName(carrier, "OKA"));
    }

    @Test
    public void e6OtherConditions() throws Exception {
        Activity shown = click(top(), R.id.other_condition_layout);
        assertEquals(DpOtherConditionActivity.class, shown.getClass());
    }

    /** The nights of the trip hotelList() searches: more than one are picked in the top's calendar. */
    private int nights = 1;

    /** JAL, Tokyo (Haneda) to Sapporo (all airports), searched from the top's form. */
    private Activity hotelList() throws Exception {
        Activity top = click(top(), R.id.jal_tab);
        if (nights > 1) {
            ((DpTopActivity) top).getSelectedCarrierFragment().getView().findViewById(R.id.departure_dates_button).performClick();
            Activity calendar = AppHost.follow(top, 1500, 10000);
            DpCalendarView days = calendar.findViewById(R.id.dpcalendar_calendar);
            int[] first = freeDays(days, nights + 1);
            tapDays(days, first[0], first[1], first[1] + nights);
            for (int confirm : new int[] {R.id.depr_confirm_button, R.id.depr_confirm_button_legacy}) {
                if (calendar.findViewById(confirm).isShown()) {
                    calendar.findViewById(confirm).performClick();
                }
            }
            back(calendar, top);
        }
        ((JalanFooterBar) top.findViewById(R.id.footer_navigation)).getPositiveButton().performClick();
        Activity list = AppHost.follow(top, 2000, 15000);
        // The flights come with the list's search, which may outlast the quiet time on a loaded machine.
        AppHost.awaitView(list, R.id.leftButton, 15000);
        return list;
    }

    /** A column of the one hotel the list stored for its current search. */
    private static String storedHotel(DpHotelListActivity on, String column) {
        try (Cursor hotels = on.getContentResolver().query(DpContract.DpHotel.CONTENT_URI,
                new String[] {column}, "_version = ?", new String[] {on.getVersion()}, null)) {
            assertEquals(1, hotels.getCount());
            hotels.moveToFirst();
            return hotels.getString(0);
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h740dp")
    public void e7SearchListsHotels() throws Exception {
        // The cheapest flights each way and the area's hotel with plans for two adults.
        Activity shown = hotelList();
        assertEquals(DpHotelListActivity.class, shown.getClass());
        assertTrue(AppHost.texts(shown).toString(), AppHost.texts(shown).containsAll(List.of("JL515", "JL502")));
        assertEquals("定山渓 湯けむり亭", storedHotel((DpHotelListActivity) shown, "hotel_name"));
        // Below the list, the footer has room for its sort.
        assertTrue(shown.findViewById(R.id.hotel_list_footer_bar).getHeight() > 0);
    }

    @Test
    public void e6Filter() throws Exception {
        Activity list = hotelList();
        ArrayList<View> found = new ArrayList<>();
        list.getWindow().getDecorView().findViewsWithText(found, "絞り込み", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        assertEquals(DpFilterActivity.class, AppHost.follow(list, 1500, 10000).getClass());
    }

    /** The listed hotel's page, opened as a tap on its row does. */
    private DpHotelDetailActivity hotelDetail() throws Exception {
        DpHotelListActivity list = (DpHotelListActivity) hotelList();
        list.openHotelPage(storedHotel(list, "hotel_code"));
        return (DpHotelDetailActivity) AppHost.follow(list, 2000, 15000);
    }

    @Test
    @Config(qualifiers = "w360dp-h740dp")
    public void e8HotelDetail() throws Exception {
        DpHotelDetailActivity detail = hotelDetail();
        // Below the photos, the plan tab has room for its list, which opens with the area's travel-support discount.
        assertEquals("北海道旅行支援（20%割引）", AppHost.awaitText(detail, "北海道旅行支援（20%割引）", 15000).stream()
                .filter("北海道旅行支援（20%割引）"::equals).findFirst().orElse(null));
        assertTrue(detail.contentFlipper.getHeight() > 0);
        assertTrue(AppHost.texts(detail).toString(), AppHost.texts(detail).containsAll(
                List.of("定山渓 湯けむり亭", "源泉かけ流しの大浴場と北海道の味覚。館内は全館禁煙です。")));
        // The hotel has both coordinates, so a tap on its address row opens the map.
        assertTrue(detail.addressRow.isEnabled());
        // Its plans for two adults, cheapest first.
        List<DpRoomPlan> plans = detail.planAdapter.getSearchResponseValue().roomPlanList;
        assertEquals(List.of("P2", "P1", "P3"), plans.stream().map(p -> p.planCode).collect(Collectors.toList()));
    }

    /** The cheapest plan's page, opened as a tap on its row in the hotel's plan list does. */
    private Activity planDetail() throws Exception {
        DpHotelDetailActivity detail = hotelDetail();
        detail.planAdapterListener.onPlanSelected(detail.planAdapter.getSearchResponseValue().roomPlanList.get(0));
        return AppHost.follow(detail, 2000, 15000);
    }

    @Test
    public void e9PlanDetail() throws Exception {
        Activity shown = planDetail();
        assertEquals(DpPlanDetailActivity.class, shown.getClass());
        assertTrue(AppHost.texts(shown).toString(), AppHost.texts(shown).contains("【朝食付】のんびり朝ごはんプラン"));
    }

    @Test
    public void e9RatePolicy() throws Exception {
        // The hotel's travel-support discount: its name and rate, and the plan's price for two after it.
        Activity shown = planDetail();
        assertTrue(AppHost.texts(shown).toString(), AppHost.texts(shown).containsAll(
                List.of("北海道旅行支援（20%割引）", "78,080円")));
        // The price after the policy has its width beside the struck one, in both widgets of the page.
        for (int id : new int[] {R.id.upper_discount_info_widget_container, R.id.lower_discount_info_widget_container}) {
            assertTrue(shown.findViewById(id).findViewById(R.id.discount_text).getWidth() > 0);
        }
        // Its page ("詳しくはこちら") is a URL with the site's host.
        assertEquals(server.url() + "theme/hokkaido-support/", ((DpPlanDetailActivity) shown).ratePolicyWidget.getRatePolicyLpLinkPath());
    }

    /** A column of the rows the itinerary stored for its current cart. */
    private static List<String> stored(DpItineraryActivity on, android.net.Uri uri, String column) {
        List<String> out = new ArrayList<>();
        try (Cursor rows = on.getContentResolver().query(uri, new String[] {column}, "_version = ?",
                new String[] {on.version}, column)) {
            while (rows.moveToNext()) {
                out.add(rows.getString(0));
            }
        }
        return out;
    }

    /** The trip cart the cheapest plan's booking opens. */
    private Activity itinerary() throws Exception {
        Activity plan = planDetail();
        plan.findViewById(R.id.book_button).performClick();
        return AppHost.follow(plan, 2000, 15000);
    }

    /** A view of the cart's first day (its flights and its night's hotel), scrolled into sight. */
    private static View cartDay(Activity cart, int id) {
        return cartDay(cart, 0, id);
    }

    /** A view of the cart's n-th (from 0) day, scrolled into sight. */
    private static View cartDay(Activity cart, int n, int id) {
        androidx.recyclerview.widget.RecyclerView rows = cart.findViewById(R.id.recycler_view_2);
        int day = 0;
        while (rows.getAdapter().getItemViewType(day) != 4) { // CartAdapter's day rows
            day++;
        }
        day += n;
        rows.scrollToPosition(day);
        rows.measure(View.MeasureSpec.makeMeasureSpec(rows.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(rows.getHeight(), View.MeasureSpec.EXACTLY));
        rows.layout(rows.getLeft(), rows.getTop(), rows.getRight(), rows.getBottom());
        return rows.findViewHolderForAdapterPosition(day).itemView.findViewById(id);
    }

    @Test
    public void e11Itinerary() throws Exception {
        // Booking the plan puts it in a trip cart: the night at the hotel and the flights each way.
        Activity shown = itinerary();
        assertEquals(DpItineraryActivity.class, shown.getClass());
        DpItineraryActivity itinerary = (DpItineraryActivity) shown;
        assertEquals(List.of("【朝食付】のんびり朝ごはんプラン"), stored(itinerary, DpContract.DpItineraryHotelInfo.CONTENT_URI, "plan_name"));
        assertEquals(List.of("JL502", "JL515"), stored(itinerary, DpContract.DpItineraryAirInfo.CONTENT_URI, "flight_no"));
        // The first day as the cart shows it: the night's hotel and plan.
        assertEquals("定山渓 湯けむり亭", ((android.widget.TextView) cartDay(itinerary, R.id.hotel_name_textview)).getText().toString());
        assertEquals("【朝食付】のんびり朝ごはんプラン", ((android.widget.TextView) cartDay(itinerary, R.id.hotel_plan_name_textview)).getText().toString());
        // The button that opens the plan's detail says so.
        assertEquals("プラン詳細", ((TextView) cartDay(itinerary, R.id.rakuten_points_reserve_btn)).getText().toString());
        // The hotel's travel-support policy: the party's total after it, beside the struck one and apart from it.
        View prices = null;
        for (int n = 0; prices == null || prices.findViewById(R.id.rate_policy_container) == null; n++) {
            prices = row(itinerary.findViewById(R.id.recycler_view_2), RecyclerView.ViewHolder.class, n).itemView;
        }
        assertEquals("北海道旅行支援（20%割引）", ((TextView) prices.findViewById(R.id.rate_policy_title)).getText().toString());
        assertEquals("97,600", ((TextView) prices.findViewById(R.id.total_price_text)).getText().toString());
        assertEquals("78,080円", ((TextView) prices.findViewById(R.id.rate_policy_discount_text)).getText().toString());
        assertTrue(prices.findViewById(R.id.price_discount_text).getWidth() > 0);
        // The DP top opened again offers the kept plan: its stay and party, hotel, plan, meal badge, points
        // and price; a tap opens it.
        Activity top = top();
        List<String> texts = AppHost.awaitText(top, "【朝食付】のんびり朝ごはんプラン", 15000);
        assertTrue(texts.toString(), texts.containsAll(List.of("定山渓 湯けむり亭", "ポイント1%", "大人1名 48,800円～合計 97,600円"))
                && texts.stream().anyMatch(t -> t.startsWith("前回見たプラン：") && t.endsWith("1泊 1室 大人2名")));
        View kept = ((DpTopActivity) top).getSelectedCarrierFragment().getView().findViewById(R.id.last_consider_plan_cassette_simple);
        android.text.Spanned badges = (android.text.Spanned) ((TextView) kept.findViewById(R.id.facility)).getText();
        assertEquals("ic_meal_morning", badges.getSpans(0, badges.length(), android.text.style.ImageSpan.class)[0].getSource());
        kept.findViewById(R.id.plan_cassette).performClick();
        Activity plan = AppHost.follow(top, 1500, 10000);
        assertEquals(DpPlanDetailActivity.class, plan.getClass());
        assertTrue(AppHost.awaitText(plan, "【朝食付】のんびり朝ごはんプラン", 15000).contains("旅行代金：97,600円"));
    }

    @Test
    public void e11KeptPlanCloses() throws Exception {
        // The kept plan's close button drops it: the DP top opened again offers none.
        itinerary();
        Activity top = top();
        AppHost.awaitText(top, "【朝食付】のんびり朝ごはんプラン", 15000);
        View kept = ((DpTopActivity) top).getSelectedCarrierFragment().getView().findViewById(R.id.last_consider_plan_cassette_simple);
        kept.findViewById(R.id.close_button).performClick();
        assertEquals(View.GONE, kept.getVisibility());
        assertFalse(AppHost.awaitText(top(), "【朝食付】のんびり朝ごはんプラン", 5000).contains("【朝食付】のんびり朝ごはんプラン"));
    }

    @Test
    @Config(qualifiers = "h2000dp") // the list's hotel and plan rows, with the price, laid out at once
    public void e7OneNightHotelChangeKeepsTheTrip() throws Exception {
        // A two-night trip's second night changed from the cart's 宿を変更する to the hotel's second plan.
        nights = 2;
        DpItineraryActivity cart = (DpItineraryActivity) itinerary();
        cartDay(cart, 1, R.id.hotel_info_know_btn).performClick();
        DpHotelListActivity list = (DpHotelListActivity) AppHost.follow(cart, 2000, 15000);
        // The list prices that night alone: the fares and one night for two, after the area's discount.
        AppHost.awaitText(list, "78,080円", 15000);
        list.openHotelPage(storedHotel(list, "hotel_code"));
        DpHotelDetailActivity detail = (DpHotelDetailActivity) AppHost.follow(list, 2000, 15000);
        AppHost.awaitTexts(detail, t -> detail.planAdapter != null && detail.planAdapter.getSearchResponseValue() != null, 15000);
        detail.planAdapterListener.onPlanSelected(detail.planAdapter.getSearchResponseValue().roomPlanList.get(1));
        Activity plan = AppHost.follow(detail, 2000, 15000);
        // Booked once the plan has loaded: the book button is enabled again.
        AppHost.awaitTexts(plan, t -> ((DpPlanDetailActivity) plan).searchPlanResponse != null && plan.findViewById(R.id.book_button).isEnabled(), 15000);
        plan.findViewById(R.id.book_button).performClick();
        back(back(back(plan, detail), list), cart);
        // Both nights and both flights stay, the second night with the new plan; the total adds each
        // night's plan: (18,500 + 20,500 + 9,800 + 15,800) x 2.
        assertEquals(2, stored(cart, DpContract.DpItineraryHotelInfo.CONTENT_URI, "plan_name").size());
        assertEquals("【朝食付】のんびり朝ごはんプラン", ((TextView) cartDay(cart, 0, R.id.hotel_plan_name_textview)).getText().toString());
        assertEquals("【1泊2食】季節の会席プラン", ((TextView) cartDay(cart, 1, R.id.hotel_plan_name_textview)).getText().toString());
        assertEquals(List.of("JL502", "JL515"), stored(cart, DpContract.DpItineraryAirInfo.CONTENT_URI, "flight_no"));
        assertTrue(book(cart).contains("129,200円"));
    }

    @Test
    public void e8PopupHotelDetailFromCart() throws Exception {
        // The cart's hotel opens its page.
        Activity cart = itinerary();
        cartDay(cart, R.id.hotel_info_cancel_btn).performClick();
        Activity shown = AppHost.follow(cart, 2000, 15000);
        assertEquals(DpPopupHotelDetailActivity.class, shown.getClass());
        assertTrue(AppHost.texts(shown).toString(), AppHost.texts(shown).containsAll(
                List.of("定山渓 湯けむり亭", "源泉かけ流しの大浴場と北海道の味覚。館内は全館禁煙です。")));
    }

    @Test
    @Config(qualifiers = "h2000dp") // the hotel row and its plan rows laid out at their height
    public void e7PopupHotelListFromCart() throws Exception {
        // The cart's change-hotel button lists the night's hotels again, in the popup list.
        Activity cart = itinerary();
        cartDay(cart, R.id.hotel_info_know_btn).performClick();
        Activity shown = AppHost.follow(cart, 2000, 15000);
        assertEquals(DpPopupHotelListActivity.class, shown.getClass());
        // The area's travel-support discount on the hotel's plan row, with its price for two after it, and above the list.
        // The row is laid out once the hotels are stored and read back; its discount is bound once the
        // plans, stored after them, are read back too: wait for the plan's discounted price.
        AppHost.awaitText(shown, "78,080円", 15000);
        assertEquals("北海道旅行支援（20%割引）", ((android.widget.TextView) shown.findViewById(R.id.policyText)).getText().toString());
        assertEquals("定山渓 湯けむり亭", storedHotel((DpHotelListActivity) shown, "hotel_name"));
        assertTrue(AppHost.texts(shown).toString(), AppHost.texts(shown).containsAll(List.of("北海道旅行支援（20%割引）", "78,080円")));
    }

    @Test
    public void e10ChangeFlight() throws Exception {
        Activity list = hotelList();
        // The outward flight's seats: the other flight with its fare difference.
        list.findViewById(R.id.leftButton).performClick();
        Activity shown = AppHost.follow(list, 2000, 15000);
        assertEquals(DpVacantSeatListActivity.class, shown.getClass());
        assertTrue(AppHost.texts(shown).toString(), AppHost.texts(shown).containsAll(List.of("08:00", "+2,500円")));
        // The fare difference reads at its row's text size, no larger than a seat count (16dp).
        ArrayList<View> found = new ArrayList<>();
        shown.getWindow().getDecorView().findViewsWithText(found, "+2,500円", View.FIND_VIEWS_WITH_TEXT);
        android.text.Spanned balance = (android.text.Spanned) ((TextView) found.get(0)).getText();
        float seats = 16 * shown.getResources().getDisplayMetrics().density;
        for (android.text.style.AbsoluteSizeSpan size : balance.getSpans(0, balance.length(), android.text.style.AbsoluteSizeSpan.class)) {
            assertTrue(size.getSize() + " > " + seats, size.getSize() <= seats);
        }
    }

    /** The screen a finished one goes back to, with its result handed over and resumed as Android does. */
    private static Activity back(Activity from, Activity to) throws Exception {
        org.robolectric.shadows.ShadowActivity shadow = org.robolectric.Shadows.shadowOf(from);
        org.robolectric.Shadows.shadowOf(to).receiveResult(from.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        android.app.Instrumentation host = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        host.callActivityOnPause(to);
        host.callActivityOnResume(to);
        java.lang.reflect.Method postResume = Activity.class.getDeclaredMethod("onPostResume");
        postResume.setAccessible(true);
        postResume.invoke(to);
        return AppHost.follow(to, 2000, 15000);
    }

    @Test
    public void e10TransitDetail() throws Exception {
        Activity list = hotelList();
        // The outward flight changed to the connecting one (Haneda - Itami - New Chitose).
        list.findViewById(R.id.leftButton).performClick();
        Activity seats = AppHost.follow(list, 2000, 15000);
        android.widget.ListView rows = seats.findViewById(android.R.id.list);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Object row = rows.getAdapter().getItem(i);
            if (row instanceof Cursor && "JL103_JL2003".equals(DpContract.DpVacantSeat.loadFromCursor((Cursor) row).flightKeys)) {
                rows.performItemClick(rows, i, i);
            }
        }
        list = back(seats, list);
        // Its transit detail: both legs with the airport between them, from the button that says so.
        assertEquals("乗り継ぎ詳細", ((TextView) list.findViewById(R.id.actionButton)).getText().toString());
        list.findViewById(R.id.actionButton).performClick();
        Activity shown = AppHost.follow(list, 2000, 15000);
        assertEquals(DpTransitDetailDialogActivity.class, shown.getClass());
        // Each leg reads its departure, then its arrival: Haneda 07:30, Itami 08:35, then Itami 09:25, New Chitose 11:10.
        List<String> legs = AppHost.texts(shown);
        assertEquals(legs.toString(), List.of("07:30", "08:35", "09:25", "11:10"),
                legs.stream().filter(t -> t.matches("\\d\\d:\\d\\d")).collect(Collectors.toList()));
        assertTrue(legs.toString(), legs.indexOf("東京(羽田)") < legs.indexOf("大阪(伊丹)"));
        // The screen ignores the back key; its action bar's back icon closes it.
        androidx.appcompat.widget.Toolbar bar = shown.findViewById(R.id.jalan_action_bar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            View child = bar.getChildAt(i);
            if (child instanceof android.widget.ImageButton && ((android.widget.ImageButton) child).getDrawable() == bar.getNavigationIcon()) {
                child.performClick();
            }
        }
        assertTrue(shown.isFinishing());
    }

    /** Taps the text's row in the activity's shown list (a row of an expandable list, a button). */
    private static void tapText(Activity on, String text) throws Exception {
        AppHost.awaitText(on, text, 15000);
        ArrayList<View> found = new ArrayList<>();
        on.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(0);
        while (!row.isClickable() && !(row.getParent() instanceof android.widget.AdapterView)) {
            row = (View) row.getParent();
        }
        if (row.getParent() instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        } else {
            row.performClick();
        }
        AppHost.follow(on, 500, 5000);
    }

    /** The holder of the n-th (from 0) row of this kind in the screen's list, laid out. */
    private static <T> T row(RecyclerView rows, Class<T> kind, int n) {
        for (int position = 0; position < rows.getAdapter().getItemCount(); position++) {
            rows.scrollToPosition(position);
            rows.measure(View.MeasureSpec.makeMeasureSpec(rows.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(rows.getHeight(), View.MeasureSpec.EXACTLY));
            rows.layout(rows.getLeft(), rows.getTop(), rows.getRight(), rows.getBottom());
            RecyclerView.ViewHolder holder = rows.findViewHolderForAdapterPosition(position);
            if (kind.isInstance(holder) && n-- == 0) {
                return kind.cast(holder);
            }
        }
        return null;
    }

    /** The cart's booking button: the page it opens, past the site's sign-in, holds the booked trip. */
    private String book(Activity cart) throws Exception {
        RecyclerView rows = cart.findViewById(R.id.recycler_view_2);
        android.widget.Button action = row(rows, RecyclerView.ViewHolder.class, rows.getAdapter().getItemCount() - 1).itemView
                .findViewById(R.id.cart_button_action);
        assertEquals("予約手続きへ進む", action.getText().toString());
        action.performClick();
        // The button checks the DP settings (fetched again) before it opens the page.
        Intent opened = null;
        for (long end = System.currentTimeMillis() + 15000; opened == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            opened = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertTrue(opened.getDataString(), opened.getDataString().startsWith(server.url() + "dp/jal/booking.do?wkId="));
        assertEquals(app.search.AppSettings.getScVid(cart), opened.getData().getQueryParameter("sc_vid"));
        try (java.util.Scanner page = new java.util.Scanner(new java.net.URL(opened.getDataString()).openStream(), "UTF-8")) {
            return page.useDelimiter("\\A").next();
        }
    }

    @Test
    @Config(qualifiers = "h2000dp") // the seat list's flight rows laid out at once
    public void e10ChangeCartFlightThenE11Book() throws Exception {
        // The cart's outward flight changed to one from Narita in its seat list, then booked.
        Activity cart = itinerary();
        cartDay(cart, R.id.flight_content_layout).performClick();
        Activity seats = AppHost.follow(cart, 2000, 15000);
        assertEquals(DpVacantSeatListActivity.class, seats.getClass());
        // Both Tokyo airports to leave from (the multi-airport list), the flights with their fare difference.
        android.widget.ListView rows = seats.findViewById(android.R.id.list);
        AppHost.awaitText(seats, "+2,500円", 15000);
        android.widget.TextView departures = null;
        for (androidx.fragment.app.Fragment shown : ((androidx.fragment.app.FragmentActivity) seats).getSupportFragmentManager().getFragments()) {
            if (shown instanceof net.brisavik.android.ui.fragment.DpVacantSeatListFragment) {
                departures = net.brisavik.android.ui.fragment.DpVacantSeatListFragment.getHeaderView(
                        (net.brisavik.android.ui.fragment.DpVacantSeatListFragment) shown).findViewById(R.id.dp_depart_airport_btn);
            }
        }
        assertEquals("東京(羽田)", departures.getText().toString());
        departures.performClick();
        Activity airports = AppHost.follow(seats, 1500, 10000);
        assertTrue(AppHost.texts(airports).toString(), AppHost.texts(airports).containsAll(List.of("東京(羽田)", "東京(成田)")));
        // E3: Narita, then its flight.
        tapText(airports, "東京(成田)");
        back(airports, seats);
        AppHost.awaitText(seats, "09:40", 15000);
        pickFlight(seats, "JL3041");
        DpItineraryActivity itinerary = (DpItineraryActivity) back(seats, cart);
        assertEquals(List.of("JL3041", "JL502"), stored(itinerary, DpContract.DpItineraryAirInfo.CONTENT_URI, "flight_no"));
        String page = book(itinerary);
        assertTrue(page, page.contains("定山渓 湯けむり亭") && page.contains("JL3041 / JL502") && page.contains("北海道旅行支援（20%割引） 83,680円"));
    }

    /** Taps the seat list's row of the flight with this key. */
    private static void pickFlight(Activity seats, String key) {
        android.widget.ListView rows = seats.findViewById(android.R.id.list);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Object row = rows.getAdapter().getItem(i);
            if (row instanceof Cursor && key.equals(DpContract.DpVacantSeat.loadFromCursor((Cursor) row).flightKeys)) {
                rows.performItemClick(rows, i, i);
            }
        }
    }

    @Test
    @Config(qualifiers = "h2000dp") // the seat list's flight rows laid out at once
    public void e11CartShowsAConnectingFlightsLegs() throws Exception {
        // The cart's outward flight changed to the connecting one: the cart lists each leg by its number.
        Activity cart = itinerary();
        cartDay(cart, R.id.flight_content_layout).performClick();
        Activity seats = AppHost.follow(cart, 2000, 15000);
        AppHost.awaitText(seats, "+2,500円", 15000);
        pickFlight(seats, "JL103_JL2003");
        DpItineraryActivity itinerary = (DpItineraryActivity) back(seats, cart);
        assertEquals(List.of("JL103", "JL2003", "JL502"), stored(itinerary, DpContract.DpItineraryAirInfo.CONTENT_URI, "flight_no"));
    }

    @Test
    public void e7ChildSearchedKeepsThreeToE11Booking() throws Exception {
        // Two adults and a schoolchild (the + of the top's 小学生 row, child1Num) searched from the top:
        // the plan page, the cart and the booking page keep the three of them.
        DpTopActivity top = (DpTopActivity) click(top(), R.id.jal_tab);
        top.getSelectedCarrierFragment().getView().findViewById(R.id.dpRoomCountPlusAdultCount).performClick();
        ((JalanFooterBar) top.findViewById(R.id.footer_navigation)).getPositiveButton().performClick();
        DpHotelListActivity list = (DpHotelListActivity) AppHost.follow(top, 2000, 15000);
        AppHost.awaitView(list, R.id.leftButton, 15000);
        list.openHotelPage(storedHotel(list, "hotel_code"));
        DpHotelDetailActivity detail = (DpHotelDetailActivity) AppHost.follow(list, 2000, 15000);
        AppHost.awaitTexts(detail, t -> detail.planAdapter != null && detail.planAdapter.getSearchResponseValue() != null, 15000);
        detail.planAdapterListener.onPlanSelected(detail.planAdapter.getSearchResponseValue().roomPlanList.get(0));
        Activity plan = AppHost.follow(detail, 2000, 15000);
        // Booked once the plan has loaded: the book button is enabled again.
        AppHost.awaitTexts(plan, t -> ((DpPlanDetailActivity) plan).searchPlanResponse != null && plan.findViewById(R.id.book_button).isEnabled(), 15000);
        plan.findViewById(R.id.book_button).performClick();
        Activity cart = AppHost.follow(plan, 2000, 15000);
        // The cart's price rows: each adult's and the child's price (children pay as adults do).
        View prices = null;
        for (int n = 0; prices == null || prices.findViewById(R.id.child_price) == null; n++) {
            prices = row(cart.findViewById(R.id.recycler_view_2), RecyclerView.ViewHolder.class, n).itemView;
        }
        // Each price says whose it is.
        assertEquals("大人", ((TextView) prices.findViewById(R.id.adult_label)).getText().toString());
        assertEquals("小学生", ((TextView) prices.findViewById(R.id.child_label)).getText().toString());
        String adult = ((TextView) prices.findViewById(R.id.adult_price)).getText().toString();
        assertTrue(adult, adult.endsWith("円×2名"));
        assertEquals(adult.replace("×2名", "×1名"), ((TextView) prices.findViewById(R.id.child_price)).getText().toString());
        String page = book(cart);
        assertTrue(page, page.contains("大人2名 子供1名"));
    }

    @Test
    @Config(qualifiers = "w360dp-h740dp")
    public void e7SecondDestinationToE11Book() throws Exception {
        Activity list = kyotoList("東京(羽田)");
        AppHost.awaitView(list, R.id.leftButton, 15000);
        // The second hotel's row (below the first, off this screen) shows its own plan; its page lists its plans in the plan tab.
        AppHost.awaitText(list, "京都駅前ホテル", 15000);
        RecyclerView hotels = list.findViewById(R.id.hotel_list);
        assertEquals("【朝食付】のんびり朝ごはんプラン", ((android.widget.TextView) row(hotels, app.adapter.HotelListAdapter3.PlanDetailHolder.class, 1)
                .itemView.findViewById(R.id.planNameText)).getText().toString());
        row(hotels, app.adapter.HotelListAdapter3.HotelHolder.class, 1).itemView.performClick();
        DpHotelDetailActivity detail = (DpHotelDetailActivity) AppHost.follow(list, 2000, 15000);
        AppHost.awaitText(detail, "和室10畳", 15000);
        assertTrue(detail.contentFlipper.getHeight() > 0);
        // Its second plan (the plans go cheapest first): its page shows that plan.
        row(detail.findViewById(R.id.recycler_view), app.adapter.PlanListAdapter3.PlanViewHolder.class, 1).itemView.performClick();
        Activity plan = AppHost.follow(detail, 2000, 15000);
        List<String> planTexts = AppHost.awaitTexts(plan, t -> t.containsAll(List.of("【1泊2食】季節の会席プラン", "旅行代金：104,600円")), 10000);
        assertTrue(planTexts.toString(), planTexts.containsAll(List.of("【1泊2食】季節の会席プラン", "旅行代金：104,600円")));
        plan.findViewById(R.id.book_button).performClick();
        DpItineraryActivity cart = (DpItineraryActivity) AppHost.follow(plan, 2000, 15000);
        assertEquals(List.of("JL103", "JL110"), stored(cart, DpContract.DpItineraryAirInfo.CONTENT_URI, "flight_no"));
        String page = book(cart);
        assertTrue(page, page.contains("祇園 花見小路の宿") && page.contains("【1泊2食】季節の会席プラン") && page.contains("104,600円"));
    }

    /** JAL, Kyoto city, from the departure airport to Itami: chosen on the top's form and searched. */
    private Activity kyotoList(String departure) throws Exception {
        DpTopActivity top = (DpTopActivity) click(top(), R.id.jal_tab);
        top.getSelectedCarrierFragment().getView().findViewById(R.id.destination_selection_layout).performClick();
        Activity destination = AppHost.follow(top, 1500, 10000);
        tapText(destination, "京都府");
        tapText(destination, "京都市");
        back(destination, top);
        top.getSelectedCarrierFragment().getView().findViewById(R.id.departure_airports_button).performClick();
        Activity airports = AppHost.follow(top, 1500, 10000);
        tapText(airports, "関東");
        tapText(airports, departure);
        airports.findViewById(R.id.dp_airport_mode).performClick(); // the arrival airports
        tapText(airports, "関西");
        tapText(airports, "大阪(伊丹)");
        ((JalanFooterBar) airports.findViewById(R.id.action_footer)).getPositiveButton().performClick();
        back(airports, top);
        ((JalanFooterBar) top.findViewById(R.id.footer_navigation)).getPositiveButton().performClick();
        return AppHost.follow(top, 2000, 15000);
    }

    @Test
    @Config(qualifiers = "w360dp-h740dp")
    public void e7RouteWithoutFlightsTellsSo() throws Exception {
        // No JAL flight from Narita to Itami: the list tells so, in its own words for the carrier.
        Activity list = kyotoList("東京(成田)");
        String told = "JALじゃらんパックでは、ご指定の路線は運航しておりません。または、全便満席です。\n他の日付を入力するか、航空会社を変更してお試しください。";
        List<String> texts = AppHost.awaitText(list, told, 10000);
        assertTrue(texts.toString(), texts.contains(told));
    }

    /** The hotels a keyword finds, searched from the top. */
    private Activity keywordList(String keyword) throws Exception {
        // The box shows once the DP settings, fetched on each visit, offer the keyword search (the
        // settings a visit stores show it at once on the next one).
        Activity top = top();
        View box = top.findViewById(R.id.search_keyword_edit_text);
        for (long end = System.currentTimeMillis() + 15000; !box.isShown() && System.currentTimeMillis() < end; Thread.sleep(50)) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        }
        ((EditText) box).setText(keyword);
        top.findViewById(R.id.search_icon).performClick();
        return AppHost.follow(top, 2000, 15000);
    }

    @Test
    public void e12KeywordSearch() throws Exception {
        Activity shown = keywordList("定山渓");
        // The matching hotel, with both carriers whose packages reach it.
        assertEquals(DpKeywordHotelListActivity.class, shown.getClass());
        assertTrue(AppHost.texts(shown).toString(), AppHost.texts(shown).containsAll(List.of("定山渓 湯けむり亭", "JAL", "ANA")));
        // It has no map: no map/list switch in its footer.
        assertTrue(AppHost.texts(shown).toString(), !AppHost.texts(shown).contains("地図で見る"));
    }

    @Test
    public void e7NoHotelTellsSoAsE12Does() throws Exception {
        // Four adults and a schoolchild in one room (the 大人 row's buttons are the "RoomCount" ones, the
        // 小学生 row's the "AdultCount" ones): no room of the area takes five, and the list says so;
        // a keyword no hotel matches, alike.
        DpTopActivity top = (DpTopActivity) click(top(), R.id.jal_tab);
        View form = top.getSelectedCarrierFragment().getView();
        for (int id : new int[] {R.id.dpRoomCountPlusRoomCount, R.id.dpRoomCountPlusRoomCount, R.id.dpRoomCountPlusAdultCount}) {
            form.findViewById(id).performClick();
        }
        ((JalanFooterBar) top.findViewById(R.id.footer_navigation)).getPositiveButton().performClick();
        List<String> texts = AppHost.awaitText(AppHost.follow(top, 2000, 15000), "該当する宿がありません", 15000);
        assertTrue(texts.toString(), texts.contains("該当する宿がありません"));
        texts = AppHost.awaitText(keywordList("ニセコ"), "該当する宿がありません", 15000);
        assertTrue(texts.toString(), texts.contains("該当する宿がありません"));
    }

    @Test
    public void e12KeywordCondition() throws Exception {
        // The list's filter opens the keyword condition; another keyword searches again.
        Activity list = keywordList("定山渓");
        ((JalanFooterBar) list.findViewById(R.id.jalan_footer_bar)).getFilterButton().performClick();
        Activity condition = AppHost.follow(list, 2000, 15000);
        assertEquals(DpKeywordSearchConditionActivity.class, condition.getClass());
        ((EditText) condition.findViewById(R.id.dpks_keyword_edit)).setText("京都");
        condition.findViewById(R.id.ok).performClick();
        Activity shown = back(condition, list);
        List<String> texts = AppHost.texts(shown);
        assertTrue(texts.toString(), texts.containsAll(List.of("京都駅前ホテル", "祇園 花見小路の宿")));
        assertTrue(texts.toString(), !texts.contains("定山渓 湯けむり亭"));
    }

    @Test
    @Config(qualifiers = "w360dp-h740dp")
    public void e12BasicInfoThenE2Bridge() throws Exception {
        Activity list = keywordList("祇園");
        list.findViewById(R.id.dp_keyword_hotel).performClick();
        Activity info = AppHost.follow(list, 2000, 15000);
        assertEquals(DpKeywordSearchBasicInfoDialogActivity.class, info.getClass());
        assertTrue(AppHost.awaitTexts(info, t -> t.containsAll(List.of("京都市 河原町・祇園 1-9-1", "15:00")), 10000).toString(),
                AppHost.texts(info).containsAll(List.of("京都市 河原町・祇園 1-9-1", "15:00")));
        // The room count stands beside its label (the values stood bare in a column).
        android.view.ViewGroup totalRow = (android.view.ViewGroup) info.findViewById(R.id.total_room_num).getParent();
        assertEquals("総部屋数 5室", ((TextView) totalRow.getChildAt(0)).getText() + " " + ((TextView) totalRow.getChildAt(1)).getText());
        // E2: searching packages for this hotel opens the bridge page, flying to its area's airport.
        ArrayList<View> found = new ArrayList<>();
        info.getWindow().getDecorView().findViewsWithText(found, "この宿で航空券＋宿を探す", View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
        // The list gets the chosen carrier back, as Android hands a finished screen's result over.
        assertTrue(info.isFinishing());
        org.robolectric.shadows.ShadowActivity infoShadow = org.robolectric.Shadows.shadowOf(info);
        org.robolectric.Shadows.shadowOf(list).receiveResult(info.getIntent(), infoShadow.getResultCode(), infoShadow.getResultIntent());
        Activity shown = AppHost.follow(list, 2000, 15000);
        assertEquals(DpBridgePageActivity.class, shown.getClass());
        assertTrue(AppHost.texts(shown).toString(), AppHost.texts(shown).containsAll(List.of("国内ツアー", "祇園 花見小路の宿", "大阪(伊丹)")));
        // E8: its search for five adults in one room (no room of the hotel takes five) opens the hotel's page,
        // whose plan tab tells that no plan is found.
        View form = ((DpBridgePageActivity) shown).bridgeFragment.getView();
        for (int i = 0; i < 3; i++) {
            form.findViewById(R.id.dpRoomCountPlusRoomCount).performClick();
        }
        ((JalanFooterBar) shown.findViewById(R.id.layout_footer_bar)).getPositiveButton().performClick();
        Activity hotel = AppHost.follow(shown, 2000, 15000);
        List<String> texts = AppHost.awaitText(hotel, "該当するプランがありません", 15000);
        assertTrue(texts.toString(), texts.containsAll(List.of("該当するプランがありません", "条件を変更する")));
        // Its 条件を変更する opens the filter, which hides the party and its 人数・部屋数 heading.
        ArrayList<View> change = new ArrayList<>();
        hotel.getWindow().getDecorView().findViewsWithText(change, "条件を変更する", View.FIND_VIEWS_WITH_TEXT);
        change.get(0).performClick();
        Activity filter = AppHost.follow(hotel, 1500, 10000);
        assertEquals(DpFilterActivity.class, filter.getClass());
        assertFalse(AppHost.texts(filter).toString(), AppHost.texts(filter).contains("人数・部屋数"));
    }

    @Test
    public void e2JrBridgeSearchesTheHotel() throws Exception {
        // A hotel of a JR destination's prefecture (Kyoto) offers JR + hotel; its bridge page takes the
        // route to the hotel's destination (Tokyo - Kyoto) and its search opens that hotel's JR page.
        Activity list = keywordList("祇園");
        list.findViewById(R.id.dp_keyword_hotel).performClick();
        Activity info = AppHost.follow(list, 2000, 15000);
        ArrayList<View> found = new ArrayList<>();
        info.getWindow().getDecorView().findViewsWithText(found, "この宿でJR＋宿を探す", View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
        org.robolectric.shadows.ShadowActivity infoShadow = org.robolectric.Shadows.shadowOf(info);
        org.robolectric.Shadows.shadowOf(list).receiveResult(info.getIntent(), infoShadow.getResultCode(), infoShadow.getResultIntent());
        Activity bridge = AppHost.follow(list, 2000, 15000);
        assertEquals("京都", ((TextView) bridge.findViewById(R.id.jr_arrival_airports_text)).getText().toString());
        ((JalanFooterBar) bridge.findViewById(R.id.layout_footer_bar)).getPositiveButton().performClick();
        String page = openedPage("dp/jr/jrw7711");
        assertTrue(page, page.contains("東京 → 京都") && page.contains("祇園 花見小路の宿"));
    }

    /** The count in the row of a counter's button, and the row's label. */
    private static String counterRow(View button) {
        android.view.ViewGroup row = (android.view.ViewGroup) button.getParent();
        return ((TextView) row.getChildAt(0)).getText() + " " + ((TextView) row.getChildAt(2)).getText();
    }

    @Test
    public void e5GuestsSetByTapsReachTheList() throws Exception {
        // Two adults (one less, one more), a school child and a second room, each by its row's buttons.
        // DpRoomCountFragment's counters stand one place over from their names: the 大人 row's buttons
        // are the "RoomCount" ones (mRoomCount, adultNum), the 小学生 row's the "AdultCount" ones.
        DpTopActivity top = (DpTopActivity) click(top(), R.id.jal_tab);
        View form = top.getSelectedCarrierFragment().getView();
        form.findViewById(R.id.dpRoomCountMinusRoomCount).performClick();
        assertEquals("大人 1", counterRow(form.findViewById(R.id.dpRoomCountMinusRoomCount)));
        form.findViewById(R.id.dpRoomCountPlusRoomCount).performClick();
        assertEquals("大人 2", counterRow(form.findViewById(R.id.dpRoomCountPlusRoomCount)));
        form.findViewById(R.id.dpRoomCountPlusAdultCount).performClick();
        assertEquals("小学生 1", counterRow(form.findViewById(R.id.dpRoomCountPlusAdultCount)));
        form.findViewById(R.id.roomPlusCount).performClick();
        assertEquals("部屋数 2", counterRow(form.findViewById(R.id.roomPlusCount)));
        assertTrue(AppHost.texts(top).toString(), AppHost.texts(top).contains("2部屋 大人2名 子供1名"));
        ((JalanFooterBar) top.findViewById(R.id.footer_navigation)).getPositiveButton().performClick();
        Activity list = AppHost.follow(top, 2000, 15000);
        assertEquals(DpHotelListActivity.class, list.getClass());
        DpSearchCondition searched = list.getIntent().getParcelableExtra("dp_search_condition");
        assertEquals(List.of(2, 1, 2), List.of(searched.adultNum, searched.childSchoolNum, searched.roomCount));
    }

    /**
     * The flight calendar in a case of its A/B test (SMJALAN_21414), from the app's start: two
     * days tapped in one row, then that case's confirm button, which returns them.
     */
    @SuppressWarnings("unchecked")
    private void confirmTwoDays(String abCase, int buttonId) throws Exception {
        for (java.util.Map<String, Object> test : (List<java.util.Map<String, Object>>) server.dataSet("abtests").get("tests")) {
            if ("SMJALAN_21414".equals(test.get("testId"))) {
                test.put("fixed", abCase);
            }
        }
        try {
            AppHost.follow(AppHost.start(AppHost.launcherIntent()), 3000, 30000);
            Activity calendar = click(top(), R.id.departure_dates_button);
            DpCalendarView days = calendar.findViewById(R.id.dpcalendar_calendar);
            int[] first = freeDays(days, 2);
            int row = first[0];
            int col = first[1];
            tapDays(days, row, col, col + 1);
            // Its outward and homeward labels read the tapped days (M/d), not the days before them.
            for (int c : new int[] {col, col + 1}) {
                String tapped = (days.monthGrid.monthAt(row, c) + 1) + "/" + days.monthGrid.dayAt(row, c) + "(";
                assertTrue(tapped + " " + AppHost.texts(calendar), AppHost.texts(calendar).stream().anyMatch(t -> t.startsWith(tapped)));
            }
            TextView confirm = calendar.findViewById(buttonId);
            assertTrue(confirm.isShown());
            assertEquals("決定", confirm.getText().toString());
            confirm.performClick();
            assertTrue(calendar.isFinishing());
            DpSearchCondition picked = org.robolectric.Shadows.shadowOf(calendar).getResultIntent().getParcelableExtra("dp_search_condition");
            assertEquals(List.of(days.monthGrid.dayAt(row, col), days.monthGrid.dayAt(row, col + 1)),
                    List.of(Integer.parseInt(picked.outwardBoardDay), Integer.parseInt(picked.homewardBoardDay)));
        } finally {
            for (java.util.Map<String, Object> test : (List<java.util.Map<String, Object>>) server.dataSet("abtests").get("tests")) {
                test.remove("fixed", abCase);
            }
        }
    }

    /** The first row and column from which n days of the calendar's month, after today, stand open in one row. */
    private static int[] freeDays(DpCalendarView days, int n) {
        for (int row = 0; row < 6; row++) {
            for (int col = 0; col + n <= 7; col++) {
                boolean free = true;
                for (int c = col; c < col + n; c++) {
                    DpCalendarView.TokyoCalendar day = new DpCalendarView.TokyoCalendar();
                    day.set(days.monthGrid.yearAt(row, c), days.monthGrid.monthAt(row, c), days.monthGrid.dayAt(row, c));
                    free &= days.cellStates(row, c)[0] != 0 && days.monthGrid.isInCurrentMonth(row, c)
                            && day.after(days.todayDate);
                }
                if (free) {
                    return new int[] {row, col};
                }
            }
        }
        throw new AssertionError("no " + n + " open days in a row of the month");
    }

    /** Taps the calendar's days of one row. */
    private static void tapDays(DpCalendarView days, int row, int... cols) {
        for (int c : cols) {
            float x = days.cellWidth * (c + 0.5f);
            float y = days.headerHeight + days.cellHeight * (row + 0.5f);
            long now = android.os.SystemClock.uptimeMillis();
            days.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
            days.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        }
    }

    @Test
    public void e5PressTakenOverStillPicksTheTrip() throws Exception {
        // A press the page's scroll takes over (a cancel) keeps its day as the outward one; the
        // next tap is the homeward day, and both labels read them.
        Activity calendar = click(top(), R.id.departure_dates_button);
        DpCalendarView days = calendar.findViewById(R.id.dpcalendar_calendar);
        int[] first = freeDays(days, 2);
        int row = first[0];
        int col = first[1];
        float x = days.cellWidth * (col + 0.5f);
        float y = days.headerHeight + days.cellHeight * (row + 0.5f);
        long now = android.os.SystemClock.uptimeMillis();
        days.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        days.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_CANCEL, x, y, 0));
        tapDays(days, row, col + 1);
        for (int c : new int[] {col, col + 1}) {
            String tapped = (days.monthGrid.monthAt(row, c) + 1) + "/" + days.monthGrid.dayAt(row, c) + "(";
            assertTrue(tapped + " " + AppHost.texts(calendar), AppHost.texts(calendar).stream().anyMatch(t -> t.startsWith(tapped)));
        }
    }

    @Test
    public void e5CalendarConfirmCaseA() throws Exception {
        confirmTwoDays("SMJALAN_21414_A", R.id.depr_confirm_button);
    }

    @Test
    public void e5CalendarConfirmOtherCase() throws Exception {
        confirmTwoDays("SMJALAN_21414_X", R.id.depr_confirm_button_legacy);
    }

    @Test
    public void e1ReturnLegPickedApartStaysOpen() throws Exception {
        // The return leg picked apart from the outward one (to Narita), then searched: the next
        // visit opens the return panel with it, and a tap on its header (confirmed) folds it.
        DpTopActivity top = (DpTopActivity) click(top(), R.id.jal_tab);
        View form = top.getSelectedCarrierFragment().getView();
        form.findViewById(R.id.headerId_clicked_layout).performClick();
        form.findViewById(R.id.next_airports_button).performClick();
        Activity airports = AppHost.follow(top, 1500, 10000);
        tapText(airports, "東京(成田)");
        ((JalanFooterBar) airports.findViewById(R.id.action_footer)).getPositiveButton().performClick();
        back(airports, top);
        ((JalanFooterBar) top.findViewById(R.id.footer_navigation)).getPositiveButton().performClick();
        AppHost.follow(top, 2000, 15000);
        DpTopActivity again = (DpTopActivity) click(top(), R.id.jal_tab);
        form = again.getSelectedCarrierFragment().getView();
        View panel = form.findViewById(R.id.search_condition_panel_layout);
        assertTrue(panel.isShown() && panel.getHeight() > 0);
        assertEquals("東京(成田)", ((TextView) form.findViewById(R.id.next_airports_button)).getText().toString());
        form.findViewById(R.id.headerId_clicked_layout).performClick();
        AppHost.follow(again, 500, 3000);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        AppHost.follow(again, 1000, 5000);
        assertEquals("条件を開く", ((TextView) form.findViewById(R.id.panel_toggle_label)).getText().toString());
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void e5SearchCondition() throws Exception {
        Activity shown = click(top(), R.id.hotel_search_layout);
        assertEquals(DpSearchConditionActivity.class, shown.getClass());
        // The budget choices read as amounts from and up to.
        assertEquals("30,000円〜 〜30,000円", ((android.widget.NumberPicker) shown.findViewById(R.id.budget_min_budget_spinner)).getDisplayedValues()[3]
                + " " + ((android.widget.NumberPicker) shown.findViewById(R.id.budget_max_budget_spinner)).getDisplayedValues()[3]);
    }

    /** E5: a budget picked on the conditions screen is still the one searched after the screen turns. */
    @Test
    public void e5BudgetSurvivesTurning() throws Exception {
        Activity shown = click(top(), R.id.hotel_search_layout);
        org.robolectric.android.controller.ActivityController<DpSearchConditionActivity> screen =
                org.robolectric.Robolectric.buildActivity(DpSearchConditionActivity.class, shown.getIntent()).setup();
        android.widget.NumberPicker min = screen.get().findViewById(R.id.budget_min_budget_spinner);
        min.setValue(3);
        org.robolectric.Shadows.shadowOf(min).getOnValueChangeListener().onValueChange(min, 0, 3);
        screen.recreate();
        screen.get().findViewById(R.id.done).performClick();
        DpSearchCondition result = org.robolectric.Shadows.shadowOf(screen.get()).getResultIntent().getParcelableExtra("dp_search_condition");
        assertEquals(30000, result.minPrice);
    }

    /** A leg's keys cleared before it has any still parcel: nothing is kept for it. */
    @Test
    public void flightKeysClearedForALegWithoutKeysParcel() {
        DpBackupFlightKeys keys = new DpBackupFlightKeys();
        keys.clearFlightKey(0);
        keys.clearBackupKey(1);
        Parcel parcel = Parcel.obtain();
        keys.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals(0, parcel.readInt());
        parcel.recycle();
    }
}
